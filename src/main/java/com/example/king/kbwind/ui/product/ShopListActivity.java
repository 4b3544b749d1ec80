/*
 * Shows one shop's products, fetched from the search endpoint, with pull-to-refresh, paging, a
 * keyword box and filter drop-downs. onCreate wires the views and listeners. lodingShop then posts
 * the shared searchParams and applies the parsed Shop response according to the CURRENT mode,
 * which each trigger sets just before calling it. The first non-empty response also builds the
 * filter menu row once. Picking a filter writes an id into searchParams and starts a refresh. The
 * favorite button posts to the favorite endpoint and flips its label on success, and three inner
 * adapters feed the product list and the two popups.
 */
package com.example.king.kbwind.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.SearchParams;
import com.example.king.kbwind.mode.Shop;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.ui.account.LoginActivity;
import com.example.king.kbwind.utils.TypeUtils;
import com.example.king.kbwind.view.RecycleViewDivider;
import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this activity with the activity-router library under the "shopList" route, so it can
 * be opened by route as well as by an explicit Intent carrying a "shopId" extra.
 */
@Router("shopList")
public class ShopListActivity extends BaseActivity {

    /**
     * Loading modes stored in CURRENT. Refresh replaces the list, LOADMORE appends a page,
     * NEWLOADING is a fresh search that shows the loading and empty views, and NOSTATE is the
     * value before any request.
     */
    final int Refresh = 1;
    final int LOADMORE = 2;
    final int NEWLOADING = 3;
    final int NOSTATE = 4;
    /**
     * Set once the filter menu row has been built from a response. Later responses skip that
     * block, so the row is never added twice to index.
     */
    boolean IndiceLoaded = false;

    // Loading mode that decides how the next response is applied to the list
    int CURRENT = NOSTATE;
    LinearLayout index;
    ShopItemAdapter adapter;
    /**
     * Backing list for ShopItemAdapter, which reads it directly for both the item count and
     * binding. Every change must therefore be followed by notifyDataSetChanged.
     */
    List<Shop.ShopInfo.ProductItem> productItemList;
    /**
     * Nav entries from the response's _ShopItems. They are copied here only while the menu row is
     * first built.
     */
    List<Shop.ShopInfo.ShopItem> shopItemList;
    /**
     * Filter menus from the response. Position 0 maps to the product category id and position 1 to
     * the brand id in showSelectPopup.
     */
    List<Shop.ShopInfo.ShopMenu> menuItemList;
    /**
     * Single request state shared by refresh, load more, keyword search and the filters. Each of
     * them changes some fields and reuses the rest, so filters and keywords persist across pages.
     */
    SearchParams searchParams;
    TextView textView;
    ImageView img_shoucang;
    RelativeLayout menu;
    /**
     * The same object is assigned to searchParams.cateId, so the filter popup's writes through
     * searchParams.cateId land here and go out with the next request.
     */
    SearchParams.CateId cateId;

    /**
     * Exactly one of loading_view, result_view and empty_view is meant to be visible at a time.
     * Every branch that changes one of them sets all three.
     */
    ViewGroup loading_view;
    RecyclerView recyclerView;
    ViewGroup result_view;
    ViewGroup empty_view;
    LinearLayout indeView;
    RefreshLayout refreshLayout;
    EditText ed_title;
    TextView tv_shopName;
    AccountManager accountManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initContentView(R.layout.shop);
        loading_view = (ViewGroup) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        result_view = (ViewGroup) view.findViewById(R.id.result_view);
        empty_view = (ViewGroup) view.findViewById(R.id.empty_view);
        indeView = (LinearLayout) view.findViewById(R.id.index);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        ed_title = (EditText) view.findViewById(R.id.ed_title);
        index = (LinearLayout) view.findViewById(R.id.index);
        tv_shopName = (TextView) view.findViewById(R.id.tv_shopName);
        accountManager = new AccountManager(this);

        textView = (TextView) view.findViewById(R.id.textView);
        img_shoucang = (ImageView) view.findViewById(R.id.img_shoucang);
        menu = (RelativeLayout) view.findViewById(R.id.menu);

        // The user is read once, here, to put UserId and Token into searchParams. favorite() and
        // the click handler read it again, so logging in later affects favoriting but not these
        // search parameters.
        User user = accountManager.readUser();
        // The favorite button only calls favorite() when a user is stored. favorite() dereferences
        // the user without checking it, so this check is its precondition.
        view.findViewById(R.id.shoucang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountManager.readUser() == null) {
                    startActivity(new Intent(ShopListActivity.this, LoginActivity.class));
                } else
                    favorite();
            }
        });


        // SmartRefresh header and footer give the pull-down and pull-up gestures that fire the
        // refresh and load-more listeners below.
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        productItemList = new ArrayList<>();
        shopItemList = new ArrayList<>();
        menuItemList = new ArrayList<>();
        cateId = new SearchParams.CateId();
        // Starts with an empty keyword and the _SearchType_1 search type. Every request sends
        // these until the keyword box changes them.
        searchParams = new SearchParams("");
        searchParams.cateId = cateId;
        searchParams._SearchType = URLManager._SearchType_1;
        if (user != null) {
            searchParams.UserId = user.user.userId;
            searchParams.Token = user.token;
        }

        adapter = new ShopItemAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter passes the position it stored in the row's tag. That position indexes
        // productItemList to open the product detail screen for that product's id.
        adapter.setOnItemClickListener(new SearchActivity.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Shop.ShopInfo.ProductItem productItem = productItemList.get(position);
                Intent intent = new Intent(ShopListActivity.this, ProductDetailActivity.class);
                intent.putExtra("productId", productItem.id);
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                CURRENT = Refresh;
                // The header is closed after 1000 ms whatever the request does. The pull animation
                // is therefore not tied to the response, and onFailure only updates views in
                // NEWLOADING mode.
                refreshlayout.finishRefresh(1000);
                // A refresh always restarts at page 1. In Refresh mode a non-empty response clears
                // the list before adding, so pages are not duplicated.
                searchParams.PageIndex = 1;
                lodingShop(searchParams);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                CURRENT = LOADMORE;
                refreshlayout.finishLoadMore(1000);
                // Moves to the next page before the request. For example, after pages 1 and 2 are
                // shown, this sends PageIndex 3. An empty page leaves the list unchanged, because
                // the empty branch in onResponse ignores LOADMORE, but PageIndex stays advanced.
                searchParams.PageIndex++;
                lodingShop(searchParams);
            }
        });

        ed_title.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-up of Enter, so one press starts one search rather than one on
                // key-down and another on key-up.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager manager = ((InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The trimmed text replaces the keyword and the page goes back to 1. Other
                    // filters in searchParams stay as they are.
                    String keywords = ed_title.getText().toString().trim();
                    searchParams.Keywords = keywords;
                    searchParams.PageIndex = 1;
                    CURRENT = NEWLOADING;
                    loading_view.setVisibility(View.VISIBLE);
                    result_view.setVisibility(View.INVISIBLE);
                    empty_view.setVisibility(View.INVISIBLE);
                    // The list is cleared here and not in onResponse, because the NEWLOADING
                    // success path appends without clearing.
                    productItemList.clear();
                    lodingShop(searchParams);
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it normally.
                return false;
            }

        });

        // The shop id comes from the launching Intent. If it is null or empty, no request is made
        // here and the layout's initial visibility stays until the user searches.
        String ShopId = getIntent().getStringExtra("shopId");
        Log.e(this.getClass().getSimpleName(), String.valueOf(ShopId));

        if (!TextUtils.isEmpty(ShopId)) {
            // ShopId is set only here and is reused by every later request and by favorite() as
            // the favorite's ObjID.
            searchParams.ShopId = ShopId;
            CURRENT = NEWLOADING;
            loading_view.setVisibility(View.VISIBLE);
            result_view.setVisibility(View.INVISIBLE);
            empty_view.setVisibility(View.INVISIBLE);
            lodingShop(searchParams);

        }

    }


    /**
     * Builds a request from params, posts it to the search endpoint, and on response updates the
     * shop header, the favorite label, the one-time filter row and the product list. What it does
     * to the list depends on CURRENT, so callers must set CURRENT before calling.
     */
    public void lodingShop(SearchParams params) {
        GETOK getok = new GETOK();
        // Numeric and nullable fields are joined to an empty string so each becomes text. A null
        // Keywords or ShopId is therefore sent as the text "null".
        getok.addParams("_SearchType", "" + params._SearchType);
        getok.addParams("Keywords", "" + params.Keywords);
        getok.addParams("PageIndex", "" + params.PageIndex);
        getok.addParams("Sort", "" + params.Sort);
        getok.addParams("StartPrice", "" + params.StartPrice);
        getok.addParams("EndPrice", "" + params.EndPrice);
        // CateId goes through its own toString, which combines the category and brand ids set by
        // the filter popup.
        getok.addParams("CateId", params.cateId.toString());
        getok.addParams("UserId", params.UserId);
        getok.addParams("Token", params.Token);
        getok.addParams("ShopId", "" + params.ShopId);
        Log.e(this.getClass().getSimpleName(), params.toString());
        getok.buildAndPost(this, URLManager.search, new ProcessResponeListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(ShopListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // Only a fresh search swaps the loading view for the empty view on failure.
                // Refresh and load more keep the current list, and their indicators close on their
                // own timers.
                if (CURRENT == NEWLOADING) {
                    loading_view.setVisibility(View.INVISIBLE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String respone) {
                Log.e(this.getClass().getSimpleName(), respone);
                Gson gson = new Gson();
                // The whole body is parsed as a Shop. The code below reads searchItem.data without
                // a null check, so it relies on every response carrying a data object.
                Shop searchItem = gson.fromJson(respone, Shop.class);

                // The nav popup listener is attached only when the shop has nav entries. Otherwise
                // the menu button keeps whatever listener it had, or none.
                if (searchItem.data._ShopItems != null
                        && searchItem.data._ShopItems.size() > 0) {
                    menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            showNavPopup(v, searchItem.data._ShopItems);
                        }
                    });
                }
                tv_shopName.setText(searchItem.data.shopName);
                // isFavorite above zero shows the favorited text and icon, otherwise the
                // unfavorited ones. favorite() compares against the unfavorited text to decide how
                // to toggle.
                if (searchItem.data.isFavorite > 0) {
                    textView.setText("已收藏");
                    img_shoucang.setBackgroundResource(R.drawable.yishoucang);
                } else {
                    textView.setText("收藏");
                    img_shoucang.setBackgroundResource(R.drawable.write_shoucang);
                }


                // A non-empty page switches to the result view. An empty page only changes the
                // screen in Refresh or NEWLOADING mode (see the else branch).
                if (searchItem.data.productLists != null
                        && searchItem.data.productLists.size() > 0) {


                    loading_view.setVisibility(View.INVISIBLE);
                    result_view.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.INVISIBLE);

                    // Only Refresh clears before appending. LOADMORE appends to the existing rows,
                    // and NEWLOADING relies on the clear already done by its trigger.
                    if (CURRENT == Refresh) {
                        productItemList.clear();
                    }

                    // The filter row is built from the first non-empty response only. Later
                    // responses do not update the menus, even after a keyword search or filter
                    // change.
                    if (!IndiceLoaded) {

                        menuItemList.clear();
                        shopItemList.clear();
                        if (searchItem.data._ShopItems != null)
                            shopItemList.addAll(searchItem.data._ShopItems);

                        menuItemList.addAll(searchItem.data.response_ShopMenus);

                        // Each menu becomes an equal-width cell in index: width 0 with weight 1.0
                        // splits the row evenly, so three menus each take a third.
                        for (int i = 0; i < menuItemList.size(); i++) {
                            View view = View.inflate(ShopListActivity.this, R.layout.index_select_view, null);
                            TextView tv_choose = (TextView) view.findViewById(R.id.tv_choose);
                            tv_choose.setText(menuItemList.get(i).menuText);
                            final int finalI = i;

                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                                    (0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

                            view.setLayoutParams(lp);
                            view.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // finalI carries the menu's position into the click
                                            // handler. showSelectPopup uses it to decide whether
                                            // the choice sets the category or the brand id.
                                            showSelectPopup(finalI, view, tv_choose, menuItemList.get(finalI).menuItems);
                                        }
                                    }
                            );

                            index.addView(view);
                        }
                        IndiceLoaded = true;
                    }
                    // Appending then notifying keeps the adapter, which reads productItemList
                    // directly, in step with the new rows.
                    productItemList.addAll(searchItem.data.productLists);
                    adapter.notifyDataSetChanged();
                } else {
                    // In Refresh or NEWLOADING mode an empty result clears the list and shows the
                    // empty view. In LOADMORE mode an empty page means no more items, so the
                    // current rows stay.
                    if (CURRENT == Refresh || CURRENT == NEWLOADING) {
                        productItemList.clear();
                        adapter.notifyDataSetChanged();

                        loading_view.setVisibility(View.INVISIBLE);
                        result_view.setVisibility(View.INVISIBLE);
                        empty_view.setVisibility(View.VISIBLE);

                    }
                }
            }
        });

    }


    /**
     * Shows the shop's nav entries in a full-width drop-down under parentView. Tapping one opens
     * the router's "web" route with that entry's trimmed text as title and its trimmed url, then
     * closes the popup.
     */
    private void showNavPopup(View parentView, final List<Shop.ShopInfo.ShopItem> menuItems) {

        View view = View.inflate(this, R.layout.pop_list_view, null);
        RecyclerView mTypeLv = (RecyclerView) view.findViewById(R.id.lv_select);
        final PopupWindow typeSelectPopup = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background drawable is set together with setOutsideTouchable so that touching
        // outside the popup dismisses it.
        typeSelectPopup.setBackgroundDrawable(new BitmapDrawable());
        typeSelectPopup.setFocusable(true);
        typeSelectPopup.setOutsideTouchable(true);
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeSelectPopup.dismiss();
            }
        });

        mTypeLv.setLayoutManager(new LinearLayoutManager(this));
        mTypeLv.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL));


        NavAdapter navAdapter = new NavAdapter(menuItems);
        mTypeLv.setAdapter(navAdapter);
        navAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Shop.ShopInfo.ShopItem item = menuItems.get(position);
                // The title and url are joined into the route string as they are, after trimming
                // each.
                Routers.open(ShopListActivity.this, "kbwind://web?title=" + item.navItemTex.trim() + "&url=" + item.navItemUrl.trim());
                typeSelectPopup.dismiss();
            }

        });
        typeSelectPopup.showAsDropDown(parentView, 0, 0);
    }

    /**
     * Shows one filter menu's options in a popup as wide as its menu cell and 500 px tall. A pick
     * stores the option's cateId in searchParams, shows its text on the cell, and starts a refresh
     * so the list reloads from page 1.
     */
    private void showSelectPopup(final int parentPosition, View parentView, final TextView showView, final List<Shop.ShopInfo.ShopMenu.MenuItems> menuItems) {

        View view = View.inflate(this, R.layout.pop_list_view, null);
        RecyclerView mTypeLv = (RecyclerView) view.findViewById(R.id.lv_select);
        final PopupWindow typeSelectPopup = new PopupWindow(view,
                parentView.getWidth(), 500, true);
        typeSelectPopup.setBackgroundDrawable(new BitmapDrawable());
        typeSelectPopup.setFocusable(true);
        typeSelectPopup.setOutsideTouchable(true);
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeSelectPopup.dismiss();
            }
        });

        mTypeLv.setLayoutManager(new LinearLayoutManager(this));
        mTypeLv.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL));


        ChooseAdapter chooseAdapter = new ChooseAdapter(menuItems);
        mTypeLv.setAdapter(chooseAdapter);
        chooseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Shop.ShopInfo.ShopMenu.MenuItems item = menuItems.get(position);

                // Menu position 0 sets the product category id and 1 sets the brand id. Any other
                // menu only changes the displayed text and then refreshes without changing the
                // request.
                if (parentPosition == 0) {
                    searchParams.cateId.productID = item.cateId;
                } else if (parentPosition == 1)
                    searchParams.cateId.brandsID = item.cateId;

                showView.setText(item.menuItemValue);
                typeSelectPopup.dismiss();

                // autoRefresh runs the refresh listener set in onCreate. That sets CURRENT to
                // Refresh and PageIndex to 1, so the filtered list replaces the old one.
                refreshLayout.autoRefresh();
            }

        });
        typeSelectPopup.showAsDropDown(parentView, 0, 0);
    }


    /**
     * Toggles this shop as a favorite for the stored user, sending _ModelType "2" with the shop id
     * as ObjID. Callers must ensure a user is stored, as the shoucang click handler does.
     */
    void favorite() {
        User user = accountManager.readUser();
        GETOK getok = new GETOK();
        getok.addParams("UserId", user.user.userId);
        getok.addParams("Token", user.token);
        getok.addParams("_ModelType", "2");
        getok.addParams("ObjID", searchParams.ShopId);
        getok.buildAndPost(this, URLManager.Favorite, new ProcessResponeListener() {


            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(ShopListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String respone) {
                try {
                    JSONObject jsonObject = new JSONObject(respone);

                    // On code 200 the label and icon flip from their current state rather than
                    // from a server value. For example, the unfavorited text becomes the favorited
                    // text. Any other code leaves them unchanged.
                    if (jsonObject.getInt("code") == 200) {
                        if (textView.getText().equals("收藏")) {
                            textView.setText("已收藏");
                            img_shoucang.setBackgroundResource(R.drawable.yishoucang);
                        } else {
                            textView.setText("收藏");
                            img_shoucang.setBackgroundResource(R.drawable.write_shoucang);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShopListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Holds the views of one product row, looked up once per inflated row so binding only sets
     * text and images.
     */
    private class ContentIemVH extends RecyclerView.ViewHolder {

        ImageView img_logo;
        TextView tv_name;
        TextView shop_type;
        TextView tv_price;
        TextView tv_brand;
        TextView tv_origin_price;
        TextView tv_tehui;
        TextView tv_comment;
        TextView tv_count;


        public ContentIemVH(View itemView) {
            super(itemView);
            img_logo = (ImageView) itemView.findViewById(R.id.img_logo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            shop_type = (TextView) itemView.findViewById(R.id.shop_type);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_brand = (TextView) itemView.findViewById(R.id.tv_brand);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_origin_price = (TextView) itemView.findViewById(R.id.tv_origin_price);
            tv_tehui = (TextView) itemView.findViewById(R.id.tv_tehui);
        }
    }

    /**
     * Adapter over productItemList. It inflates rows, sets itself as each row's click listener,
     * and on a click reports the position stored in the row's tag.
     */
    class ShopItemAdapter extends RecyclerView.Adapter<ContentIemVH>
            implements View.OnClickListener {

        private SearchActivity.OnItemClickListener mOnItemClickListener = null;


        @Override
        public ContentIemVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ShopListActivity.this, R.layout.shop_item_list, null);
            view.setOnClickListener(this);
            ContentIemVH vh = new ContentIemVH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ContentIemVH holder, int position) {

            // Reads productItemList directly, so positions match what onItemClick later looks up.
            Shop.ShopInfo.ProductItem item = productItemList.get(position);

            Glide.with(ShopListActivity.this).load(item.pic.trim()).into(holder.img_logo);
            holder.tv_name.setText(item.subTitle);
            holder.shop_type.setText(item.shopType);
            holder.shop_type.setBackground(TypeUtils.getTypeBackgroudById(ShopListActivity.this, item.shopTypeId));
            // A price of exactly zero shows the ask-for-price text instead of an amount. For
            // example, 0 becomes that text and 12.5 becomes "¥12.5".
            if (item.price.doubleValue() == 0) {
                holder.tv_price.setText("需询价");
            } else {
                holder.tv_price.setText("¥" + item.price);
            }

            // Items of shopTypeId_6 hide the price, show summary with the applicable-models label
            // and align the type badge with the name. Other items show the brand and the price.
            if (item.shopTypeId == URLManager.shopTypeId_6) {
                holder.tv_price.setVisibility(View.GONE);
                holder.tv_brand.setText("适用机型: " + item.summary);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.shop_type.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_name);
            } else {
                holder.tv_brand.setText("品牌: " + item.brandName);
                holder.tv_price.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.shop_type.getLayoutParams();
                // Rows are reused, so the alignment rule must be removed here. Otherwise a row
                // last bound to a shopTypeId_6 item would keep that alignment.
                params.removeRule(RelativeLayout.ALIGN_LEFT);
            }


            // The tag is rewritten on every bind, so a reused row reports its current position
            // when clicked.
            holder.itemView.setTag(position);

        }

        public void setOnItemClickListener(SearchActivity.OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return productItemList.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }
    }

    /**
     * Adapter for the nav popup over the list passed in, using the same tag-and-listener click
     * scheme as ShopItemAdapter.
     */
    class NavAdapter extends RecyclerView.Adapter<NavVH>
            implements View.OnClickListener {

        private List<Shop.ShopInfo.ShopItem> menuItems;


        public NavAdapter(List<Shop.ShopInfo.ShopItem> menuItems) {
            this.menuItems = menuItems;
        }


        private OnItemClickListener mOnItemClickListener = null;


        @Override
        public NavVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ShopListActivity.this, R.layout.popup_text_item, null);
            view.setOnClickListener(this);
            NavVH vh = new NavVH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(NavVH holder, int position) {

            Shop.ShopInfo.ShopItem shopMenu = menuItems.get(position);
            holder.tv_name.setText(shopMenu.navItemTex);
            holder.itemView.setTag(position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }
    }

    /**
     * Adapter for a filter popup over one menu's options. Each row shows menuItemValue and reports
     * its tagged position on click.
     */
    class ChooseAdapter extends RecyclerView.Adapter<ChooseVH>
            implements View.OnClickListener {

        private List<Shop.ShopInfo.ShopMenu.MenuItems> menuItems;


        public ChooseAdapter(List<Shop.ShopInfo.ShopMenu.MenuItems> menuItems) {
            this.menuItems = menuItems;
        }


        private OnItemClickListener mOnItemClickListener = null;


        @Override
        public ChooseVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ShopListActivity.this, R.layout.popup_text_item, null);
            view.setOnClickListener(this);
            ChooseVH vh = new ChooseVH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ChooseVH holder, int position) {

            Shop.ShopInfo.ShopMenu.MenuItems shopMenu = menuItems.get(position);
            holder.tv_name.setText(shopMenu.menuItemValue);
            holder.itemView.setTag(position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }
    }

    /**
     * Holder for one popup row, shared by the nav and filter popups' item layout.
     */
    class NavVH extends RecyclerView.ViewHolder {
        TextView tv_name;

        public NavVH(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    class ChooseVH extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ChooseVH(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Click callback for the popup adapters. It receives the clicked row and the position from its
     * tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
