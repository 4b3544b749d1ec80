/*
 * Shows the stored user's shopping cart grouped by store, or a login form when no user is stored,
 * and lets the user select items, see the selected total, change quantities and delete selected
 * items. Becoming visible reads the stored user and fetches the cart; the parsed Product replaces
 * the previous model and is bound to a two-level RecyclerView with store rows, each holding a
 * nested item list. Check state is kept in the model's check flags at three levels (whole cart,
 * store, item), while productcheckeds holds the selected items that calcPrice sums and
 * deleteProduct sends. Every check change updates flags and list together, then rebinds the outer
 * list so that store and select-all icons are recomputed from the flags.
 */
package com.example.king.kbwind.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.Product;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseFragment;
import com.example.king.kbwind.ui.MainActivity;
import com.example.king.kbwind.ui.account.FindPasswdActivity;
import com.example.king.kbwind.ui.account.RegisterActivity;
import com.example.king.kbwind.ui.home.HomeFragment;
import com.example.king.kbwind.utils.BigDecimalUtils;
import com.example.king.kbwind.utils.TypeUtils;
import com.example.king.kbwind.view.AmountView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 购物车
 *
 */

public class CartFragment extends BaseFragment implements View.OnClickListener, AccountManager.LoginListener {

    TextView tv_total;
    RecyclerView lv_shopping;
    RelativeLayout check_order;
    ImageView check_all;
    TextView tv_show;
    TextView tv_edit;
    /**
     * Latest parsed cart; its check flag is the select-all state and is rewritten on every bind
     * from the stores' flags.
     */
    Product product;
    /**
     * Logged-in user, whose id and token are sent with every cart request; null until a stored
     * user is read or login succeeds.
     */
    User user;
    EditText et_userName, et_passwd;
    private Button bt_login;
    AccountManager accountManager;
    /**
     * Scratch list rebuilt on each bind to count the stores whose check flag is set; only its size
     * is compared with the store count.
     */
    ArrayList<Product.Stores> checkstores = new ArrayList<>();
    /**
     * Selected items, the source for the total and for the ids to delete. Toggles add or remove
     * based on the item's check flag, so flag and list must change together or the total drifts.
     */
    ArrayList<Product.Stores.ProductItem> productcheckeds = new ArrayList<>();
    LinearLayout emptyView, cartView;

    /**
     * Edit toggle; its view tag set to "selected" marks edit mode, see switchText.
     */
    RelativeLayout edbutton;
    ViewGroup login_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the returned view becomes the fragment's root.
        View view = View.inflate(getContext(), R.layout.fr_4, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText("购物车");

        tv_total = (TextView) view.findViewById(R.id.tv_total);
        lv_shopping = (RecyclerView) view.findViewById(R.id.lv_shopping);
        check_order = (RelativeLayout) view.findViewById(R.id.check_order);
        check_all = (ImageView) view.findViewById(R.id.check_all);
        tv_show = (TextView) view.findViewById(R.id.tv_show);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        emptyView = (LinearLayout) view.findViewById(R.id.empty);
        cartView = (LinearLayout) view.findViewById(R.id.cart);
        login_view = (ViewGroup) view.findViewById(R.id.login_view);
        edbutton = (RelativeLayout) view.findViewById(R.id.edit);
        edbutton.setOnClickListener(this);
        lv_shopping.setLayoutManager(new LinearLayoutManager(getContext()));
        check_all.setOnClickListener(this);
        check_order.setOnClickListener(this);

        bt_login = (Button) view.findViewById(R.id.login);
        bt_login.setOnClickListener(this);

        et_userName = (EditText) view.findViewById(R.id.username);
        et_passwd = (EditText) view.findViewById(R.id.passwd);


        view.findViewById(R.id.repasswd).setOnClickListener(this);
        view.findViewById(R.id.register).setOnClickListener(this);

        // Reads and writes the stored user; login results come back to this fragment through the
        // LoginListener callbacks.
        accountManager = new AccountManager(getContext());

        // The send key, the done action, or an Enter key event starts login. Because && binds
        // tighter than ||, the ACTION_DOWN test is joined only to the Enter clause; false is
        // returned either way, so the default editor handling still runs.
        et_passwd.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_passwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || (actionId == EditorInfo.IME_ACTION_DONE)
                        || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()))
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    login();
                    return false;
                }
                return false;
            }
        });

    }

    /**
     * Hides the soft keyboard for this fragment's window; it needs an attached activity and a
     * created view.
     */
    void hide() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    /**
     * Toggles one store. A checked store unchecks its checked items and removes them from
     * productcheckeds; an unchecked store checks only the items not yet checked, so no item is
     * added twice. Rebinding the outer list then recomputes store and select-all icons, and the
     * total follows.
     */
    private void checkListItems(View v, Product.Stores productItem) {
        if (productItem.check) {
            for (Product.Stores.ProductItem item : productItem.cart_Products) {
                if (item.check) {
                    item.check = false;
                    productcheckeds.remove(item);
                }
            }
            productItem.check = false;
        } else {
            for (Product.Stores.ProductItem item : productItem.cart_Products) {
                if (!item.check) {
                    item.check = true;
                    productcheckeds.add(item);
                }
            }
            productItem.check = true;
        }
        lv_shopping.getAdapter().notifyDataSetChanged();
        calcPrice();
    }

    /**
     * Toggles the whole cart using the cart's check flag. The selection is cleared first, so after
     * checking it holds exactly every item of every store, and after unchecking it is empty. It
     * reads product, so it relies on a cart having been loaded.
     */
    private void checkALLListItems(View v, Product productItem) {
        productcheckeds.clear();
        if (productItem.check) {
            for (Product.Stores items : productItem.data) {
                for (Product.Stores.ProductItem item : items.cart_Products) {
                    item.check = false;
                }
                items.check = false;
                productcheckeds.clear();
            }
            productItem.check = false;
            check_all.setBackground(getResources().getDrawable(R.drawable.check));

        } else {
            for (Product.Stores items : productItem.data) {
                for (Product.Stores.ProductItem item : items.cart_Products) {
                    item.check = true;
                }
                items.check = true;
                productcheckeds.addAll(items.cart_Products);
            }
            productItem.check = true;
            check_all.setBackground(getResources().getDrawable(R.drawable.checked));
        }
        lv_shopping.getAdapter().notifyDataSetChanged();
        calcPrice();
    }

    /**
     * Posts the user id and token to the cart endpoint. A response is parsed into a new Product
     * that replaces the old one; a non-empty store list gets a fresh CartAdapter, otherwise the
     * empty view and no edit button are shown.
     */
    void showShoppingCart(User user) {
        GETOK getok = new GETOK();
        getok.addParams("UserId", user.user.userId);
        getok.addParams("Token", user.token);
        getok.buildAndPost(getActivity(), URLManager.shoppingcart, new ProcessResponeListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String respone) {
                Log.e(getClass().getSimpleName(), respone);
                product = new Gson().fromJson(respone, Product.class);
                // Entries still held in the selection belong to the replaced model, so it is
                // emptied and the total reset before the new list is shown.
                productcheckeds.clear();
                calcPrice();
                if (product.data != null && product.data.size() != 0) {
                    tv_edit.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                    cartView.setVisibility(View.VISIBLE);
                    lv_shopping.setAdapter(new CartAdapter(product.data));
                } else {
                    tv_edit.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    cartView.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Runs whenever the pager changes this page's visibility and acts only when it becomes
     * visible. The catch covers calls that arrive before onViewCreated has set accountManager and
     * the views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (getUserVisibleHint()) {
                user = accountManager.readUser();
                // With no stored user only the login form is shown.
                if (user == null) {
                    login_view.setVisibility(View.VISIBLE);
                    tv_edit.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                    cartView.setVisibility(View.INVISIBLE);
                } else {
                    // Everything stays hidden until the cart response chooses between the empty
                    // view and the list.
                    login_view.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                    cartView.setVisibility(View.INVISIBLE);

                    showShoppingCart(user);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Both fields are trimmed; if either is then empty a toast says username or password cannot be
     * empty. Otherwise login runs asynchronously and reports to onLoginSuccess or onLoginFailure.
     */
    public void login() {
        String userName = et_userName.getText().toString().trim();
        String passwd = et_passwd.getText().toString().trim();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passwd)) {
            Toast.makeText(getContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        accountManager.login(getActivity(), userName, passwd, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_all:
                checkALLListItems(v, product);
                break;
            case R.id.check_order:
                // The bottom button acts only in edit mode, when its label reads delete; with the
                // settle-on-PC label it does nothing here.
                if (tv_show.getText().equals("删除")) {
                    deleteProduct();
                }
                break;
            case R.id.edit:
                switchText(v);
                break;
            case R.id.login:
                login();

                break;
            case R.id.repasswd:
                startActivity(new Intent(getActivity(), FindPasswdActivity.class));

                break;
            case R.id.register:
                // onActivityResult tests the result code, not this request code, so only a result
                // of 666 from registration is handled as a login.
                startActivityForResult(new Intent(getActivity(), RegisterActivity.class),666);

                break;
        }
    }

    /**
     * Edit mode lives in the clicked view's tag. An untagged view enters edit mode, showing delete
     * and done; a view tagged "selected" returns to the settle-on-PC and edit labels and clears
     * the tag.
     */
    void switchText(View v) {
        if ("selected".equals(v.getTag())) {
            tv_show.setText("到PC结算");
            tv_edit.setText("编辑");
            v.setTag("");
        } else {
            tv_show.setText("删除");
            tv_edit.setText("完成");
            v.setTag("selected");
        }
    }

    /**
     * Sends the ids of the selected items, each followed by a comma. With ids 12 and 15 the
     * parameter is "12,15,", because the substring spans the whole builder; an empty selection
     * sends an empty string.
     */
    void deleteProduct() {
        GETOK getok = new GETOK();
        getok.addParams("UserId", user.user.userId);
        getok.addParams("Token", user.token);

        StringBuilder builder = new StringBuilder();
        for (Product.Stores.ProductItem item : productcheckeds) {
            builder.append(item.itemCartId + ",");
        }
        String params = builder.substring(0, builder.length());
        getok.addParams("CartItemIds", params);

        getok.buildAndPost(getActivity(), URLManager.clearncart, new ProcessResponeListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String respone) {

                // The cart is reloaded from the server, and the selection and total are reset now
                // as well as again when the reload arrives.
                showShoppingCart(user);
                productcheckeds.clear();
                calcPrice();
            }
        });

    }

    /**
     * Stores the user, hides keyboard and login form, loads the cart, then asks pager page 0 to
     * reload through initPost when it is a HomeFragment. The cast means the host activity must be
     * a MainActivity.
     */
    @Override
    public void onLoginSuccess(User user) {
        this.user = user;
        hide();
        login_view.setVisibility(View.INVISIBLE);
        showShoppingCart(user);
        Fragment fragment = ((MainActivity) getActivity()).getAdapter().getItem(0);
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).initPost();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 666 is treated as a completed registration, and the user stored by
        // AccountManager is loaded as if login had succeeded.
        if (resultCode == 666) {
            onLoginSuccess(accountManager.readUser());
        }
    }

    @Override
    public void onLoginFailure(String message) {
        hide();
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onLogoutFailure(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onLogoutSuccess(String message) {

    }

    /**
     * Pushes one item's new buy count with no response listener, so failures are not reported; the
     * local buyCount has already been changed by the caller.
     */
    void updatCart(Product.Stores.ProductItem productItem) {
        GETOK getok = new GETOK();
        getok.addParams("UserId", user.user.userId);
        getok.addParams("Token", user.token);
        getok.addParams("CartItemId", productItem.itemCartId);
        getok.addParams("BuyCount", "" + productItem.buyCount);
        getok.buildAndPost(getActivity(), URLManager.cartupdata, null);

    }


    /**
     * Sums buyCount times product_Price over the selected items through BigDecimalUtils. For
     * example 2 at 19.9 plus 1 at 5.5 gives 45.3. The sum is shown through BigDecimalUtils.round
     * with scale 5 inside red HTML and is also returned.
     */
    double calcPrice() {
        double totalPrice = 0;
        for (Product.Stores.ProductItem item : productcheckeds) {
            double itemPrice = BigDecimalUtils.mul(item.buyCount, item.product_Price);
            totalPrice = BigDecimalUtils.add(totalPrice, itemPrice);

        }

        String name = "合计:<font color='#ff0000'> ￥" + BigDecimalUtils.round(totalPrice, 5) + "</font>";

        tv_total.setText(Html.fromHtml(name));
        return totalPrice;
    }

    /**
     * Holds the views of one item row inside a store's nested list.
     */
    private class ContentIemVH extends RecyclerView.ViewHolder {
        ImageView check;
        ImageView img_logo;
        TextView tv_name, tv_desc, tv_price;
        AmountView amount_view;

        public ContentIemVH(View itemView) {
            super(itemView);
            check = (ImageView) itemView.findViewById(R.id.check);
            img_logo = (ImageView) itemView.findViewById(R.id.img_logo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);

            amount_view = (AmountView) itemView.findViewById(R.id.amount_view);
        }
    }


    /**
     * Holds the views of one store row: its check icon, name, type badge and nested item list.
     */
    private class ContentVH extends RecyclerView.ViewHolder {
        ImageView check;
        TextView store_name, store_type;
        RecyclerView lv_items;

        public ContentVH(View itemView) {
            super(itemView);
            check = (ImageView) itemView.findViewById(R.id.check);
            store_name = (TextView) itemView.findViewById(R.id.store_name);
            store_type = (TextView) itemView.findViewById(R.id.store_type);
            lv_items = (RecyclerView) itemView.findViewById(R.id.lv_items);
        }
    }

    /**
     * Outer adapter with one row per store; each row binds its own CartItemAdapter over that
     * store's items.
     */
    class CartAdapter extends RecyclerView.Adapter<ContentVH> {
        public ArrayList<Product.Stores> products;
        /**
         * One pool shared by all nested lists, so item views can be reused across store rows.
         */
        public RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        public CartAdapter(ArrayList<Product.Stores> products) {
            this.products = products;
        }





        @Override
        public ContentVH onCreateViewHolder(ViewGroup parent, int viewType) {
            ContentVH holder = new ContentVH(View.inflate(getContext(), R.layout.shoppingcart_item, null));
            holder.lv_items.setRecycledViewPool(viewPool);
            return holder;
        }

        @Override
        public void onBindViewHolder(ContentVH holder, int position) {

            final Product.Stores stores = products.get(position);

            holder.store_name.setText(stores.shopName);


            // TypeUtils maps the shop type name to its badge background.
            Drawable typeBackgroud = TypeUtils.getTypeBackgroudByName(getContext(), stores.shopType);
            holder.store_type.setText(stores.shopType);
            holder.store_type.setBackground(typeBackgroud);

            // Bound rows are reused, so the divider is added only once per nested list.
            if (holder.lv_items.getItemDecorationCount() == 0)
                holder.lv_items.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            holder.lv_items.setLayoutManager(new LinearLayoutManager(getContext()));

            // The listener captures this bind's store, so a recycled holder acts on the store it
            // was last bound to.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkListItems(v, stores);

                }
            });

            int checkCount = 0;
            for (Product.Stores.ProductItem item : stores.cart_Products) {
                if (item.check)
                    checkCount++;
            }

            // Select-all is derived from the stores' flags as they stand, before this row's own
            // flag is recomputed below. For example, with 3 stores of which 2 are flagged, it
            // stays unchecked.
            checkstores.clear();
            for (Product.Stores ss : products) {
                if (ss.check) {
                    checkstores.add(ss);
                }
            }
            if (checkstores.size() == getItemCount()) {
                product.check = true;
            } else {
                product.check = false;
            }
            if (product.check)
                check_all.setBackground(getResources().getDrawable(R.drawable.checked));
            else check_all.setBackground(getResources().getDrawable(R.drawable.check));


            // A store counts as checked exactly when all its items are; a store with no items
            // gives 0 == 0 and counts as checked.
            if (stores.cart_Products.size() == checkCount) {
                stores.check = true;
            } else {
                stores.check = false;
            }


            if (stores.check)
                holder.check.setBackground(getResources().getDrawable(R.drawable.checked));
            else holder.check.setBackground(getResources().getDrawable(R.drawable.check));

            // The inner adapter is kept when it already shows this store's list (an identity
            // comparison) and only refreshed; a holder recycled from another store gets a new
            // adapter.
            if(holder.lv_items.getAdapter()==null||((CartItemAdapter) holder.lv_items.getAdapter()).items!=stores.cart_Products){
                holder.lv_items.setAdapter(new CartItemAdapter(products,stores.cart_Products,position));
            }else {
                holder.lv_items.getAdapter().notifyDataSetChanged();
            }

        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Binds one store's items; check and quantity changes here update shared fragment state
         * and then rebind the outer list.
         */
        class CartItemAdapter extends RecyclerView.Adapter<ContentIemVH> {
            List<Product.Stores.ProductItem> items;
            int parentPosition = 0;
            ArrayList<Product.Stores> products;

            public CartItemAdapter(ArrayList<Product.Stores> products,List<Product.Stores.ProductItem> items, int parentPosition) {
                this.items = items;
                this.parentPosition = parentPosition;
                this.products = products;
            }


            @Override
            public ContentIemVH onCreateViewHolder(ViewGroup parent, int viewType) {

                return new ContentIemVH(View.inflate(getContext(), R.layout.cart_item_list, null));
            }

            @Override
            public void onBindViewHolder(final ContentIemVH holder, final int position) {

                final Product.Stores.ProductItem item = items.get(position);
                holder.img_logo.setScaleType(ImageView.ScaleType.FIT_XY);
                // Glide loads the trimmed picture address into a view stretched with FIT_XY.
                Glide.with(getContext()).load(item.pic.trim()).into(holder.img_logo);

                holder.tv_name.setText(item.product_Title);
                holder.tv_desc.setText(item.product_Model);
                holder.tv_price.setText("￥" + item.product_Price);
                // The stock cap passed to AmountView is the largest int.
                holder.amount_view.setGoods_storage(Integer.MAX_VALUE);
                holder.amount_view.setAmount("" + item.buyCount);


                if (item.check)
                    holder.check.setBackground(getResources().getDrawable(R.drawable.checked));
                else holder.check.setBackground(getResources().getDrawable(R.drawable.check));

                // Select-all is recomputed here as well from the store flags, so binding an item
                // row also sets the select-all icon.
                checkstores.clear();
                for (Product.Stores ss : products) {
                    if (ss.check) {
                        checkstores.add(ss);
                    }
                }
                if (products.size() == checkstores.size()) {
                    product.check = true;
                } else {
                    product.check = false;
                }
                if (product.check)
                    check_all.setBackground(getResources().getDrawable(R.drawable.checked));
                else check_all.setBackground(getResources().getDrawable(R.drawable.check));

                // Toggles one item, keeping its flag and productcheckeds in step, then rebinds the
                // outer list so the store and select-all icons follow, and updates the total.
                holder.check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Product.Stores.ProductItem productItem = items.get(position);
                        if (productItem.check) {
                            productItem.check = false;
                            productcheckeds.remove(productItem);
                        } else {
                            productItem.check = true;
                            productcheckeds.add(productItem);
                        }
                        lv_shopping.getAdapter().notifyDataSetChanged();
                        calcPrice();

                    }
                });

                // A quantity change is always written to the model. Only with a logged-in user is
                // it pushed to the server, and the total is recalculated only for a selected item,
                // since unselected items are not part of it.
                holder.amount_view.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChange(View view, int amount) {
                        final Product.Stores.ProductItem productItem = items.get(position);
                        productItem.buyCount = amount;
                        if (user != null) {
                            updatCart(productItem);
                            if (productItem.check)
                                calcPrice();
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        }
    }


}
