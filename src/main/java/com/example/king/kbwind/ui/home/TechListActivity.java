/*
 * Shows a paged, searchable list of technicians fetched from a server, with drop-down filter menus
 * above it. onCreate finds the views and builds one shared SearchParams, then starts the first
 * request through lodingTech. Pull-to-refresh, load-more, pressing Enter in the search box and
 * picking a menu item all change that same SearchParams and call lodingTech again. Before each
 * request, the CURRENT field records which action started it, so the response callback knows
 * whether to replace or append items and which of the loading, result and empty views to show.
 * ShopItemAdapter renders productItemList, and ChooseAdapter renders one menu's items inside a
 * PopupWindow.
 */
package com.example.king.kbwind.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.SearchParams;
import com.example.king.kbwind.mode.Tech;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.ui.product.SearchActivity;
import com.example.king.kbwind.view.RecycleViewDivider;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 技术列表
 */
@Router("techList")
public class TechListActivity extends BaseActivity {
    /**
     * Request modes stored in CURRENT. Each trigger sets CURRENT before calling lodingTech, and
     * the response and failure callbacks read it to choose the list and view updates.
     */
    final int Refresh = 1;
    final int LOADMORE = 2;
    final int NEWLOADING = 3;
    final int NOSTATE = 4;
    /**
     * Set to true once the menu bar has been built from a response. It is never reset, so menus in
     * later responses are ignored.
     */
    boolean IndiceLoaded = false;
    int CURRENT = NOSTATE;
    RefreshLayout refreshLayout;
    ShopItemAdapter adapter;
    RecyclerView recyclerView;

    /**
     * Loading, result and empty containers; each state change shows one of them and hides the
     * others.
     */
    ViewGroup result_view;
    ViewGroup empty_view;
    ViewGroup loading_view;
    EditText ed_title;

    TextView tv_shopName;
    /**
     * indeView and index are both looked up from R.id.index, so the single-menu placeholder and
     * the menu entries land in the same container.
     */
    LinearLayout indeView;
    LinearLayout index;

    /**
     * Backs ShopItemAdapter directly; click positions and bind positions both index into this
     * list.
     */
    List<Tech.TecData.TechnologyInfos> productItemList;
    List<Tech.TecData.TechnologyMenus> menuItemList;
    /**
     * One instance is reused for every request, so Keywords, PageIndex and the cateId filters
     * persist between refreshes, searches and page loads.
     */
    SearchParams searchParams;
    SearchParams.CateId cateId;
    AccountManager accountManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initContentView(R.layout.tech);
        loading_view = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        result_view = view.findViewById(R.id.result_view);
        empty_view = view.findViewById(R.id.empty_view);
        indeView = view.findViewById(R.id.index);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ed_title = view.findViewById(R.id.ed_title);
        index = (LinearLayout) view.findViewById(R.id.index);
        tv_shopName = view.findViewById(R.id.tv_shopName);

        accountManager = new AccountManager(this);
        // With no stored user, UserId and Token keep whatever SearchParams initializes them to.
        User user = accountManager.readUser();

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));


        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 10, R.color.backgroud));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        productItemList = new ArrayList<>();
        menuItemList = new ArrayList<>();
        cateId = new SearchParams.CateId();
        searchParams = new SearchParams("");
        searchParams.cateId = cateId;
        if (user!=null){
            searchParams.UserId =user.user.userId;
            searchParams.Token = user.token;
        }
        adapter = new ShopItemAdapter();
        recyclerView.setAdapter(adapter);


        // The position comes from the row's tag, and only the techId of that list entry is passed
        // on to the details screen.
        adapter.setOnItemClickListener(new SearchActivity.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Tech.TecData.TechnologyInfos productItem = productItemList.get(position);
                Intent intent = new Intent(TechListActivity.this, TechDetailsActivity.class);
                intent.putExtra("techId", productItem.techId);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                CURRENT = Refresh;
                // Only ends the header animation after a delay; it does not wait for the request
                // to finish.
                refreshlayout.finishRefresh(1000);
                // Refresh restarts at page 1, and the response clears the old items because
                // CURRENT is Refresh.
                searchParams.PageIndex = 1;
                lodingTech(searchParams);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                CURRENT = LOADMORE;
                refreshlayout.finishLoadMore(1000);
                // PageIndex is incremented before the request, e.g. after page 1 a pull-up asks
                // for page 2, and the response appends its items.
                searchParams.PageIndex++;
                lodingTech(searchParams);
            }
        });
        ed_title.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs one search per Enter press. Returning false lets
                // the key event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    String keywords = ed_title.getText().toString().trim();
                    searchParams.Keywords = keywords;
                    searchParams.PageIndex = 1;
                    CURRENT = NEWLOADING;
                    loading_view.setVisibility(View.VISIBLE);
                    result_view.setVisibility(View.INVISIBLE);
                    empty_view.setVisibility(View.INVISIBLE);
                    // Clears the list immediately so old results are not shown under a new keyword
                    // while the request is pending.
                    productItemList.clear();
                    adapter.notifyDataSetChanged();
                    lodingTech(searchParams);
                }
                return false;
            }
        });

        // The first load uses NEWLOADING so that an empty first response switches to the empty
        // view.
        CURRENT = NEWLOADING;
        loading_view.setVisibility(View.VISIBLE);
        result_view.setVisibility(View.INVISIBLE);
        empty_view.setVisibility(View.INVISIBLE);
        lodingTech(searchParams);
    }

    /**
     * Sends every field of params as request parameters, so the caller must update PageIndex,
     * Keywords or the filters before calling. String concatenation turns PageIndex into text.
     */
    public void lodingTech(SearchParams params) {
        GETOK getok = new GETOK();
        getok.addParams("_TethSearchType", "0");
        getok.addParams("Keywords", "" + params.Keywords);
        getok.addParams("PageIndex", "" + params.PageIndex);
        // The CateId value is whatever SearchParams.CateId.toString produces from the productID
        // and brandsID filters.
        getok.addParams("CateId", params.cateId.toString());
        getok.addParams("UserId", params.UserId);
        getok.addParams("Token", params.Token);
        Log.e(getClass().getSimpleName(), params.toString());
        getok.buildAndPost(this, URLManager.Tech, new ProcessResponeListener() {
            @Override
            public void onResponse(String respone) {
                Log.e(getClass().getSimpleName(), respone);
                Gson gson = new Gson();
                Tech searchItem = gson.fromJson(respone, Tech.class);

                // Only a non-empty page switches to the result view; an empty or missing list
                // falls through to the else branch.
                if (searchItem.data._TechnologyInfos != null && searchItem.data._TechnologyInfos.size() > 0) {
                    loading_view.setVisibility(View.INVISIBLE);
                    result_view.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.INVISIBLE);
                    // Refresh replaces the list. NEWLOADING arrives with the list already cleared,
                    // and LOADMORE appends.
                    if (CURRENT == Refresh) {
                        productItemList.clear();
                    }
                    // Menus are built once, from the first response that contains technicians.
                    if (!IndiceLoaded) {
                        menuItemList.clear();
                        menuItemList.addAll(searchItem.data._TechnologyMenus);
                        // With a single menu, an invisible view of weight 1 is added first. The
                        // one real entry also has weight 1, so it takes half the bar instead of
                        // the full width.
                        if (menuItemList.size() == 1) {
                            View view = View.inflate(TechListActivity.this, R.layout.index_select_view, null);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            view.setLayoutParams(lp);
                            view.setVisibility(View.INVISIBLE);
                            indeView.addView(view);
                        }
                        for (int i = 0; i < menuItemList.size(); i++) {
                            final View view = View.inflate(TechListActivity.this, R.layout.index_select_view, null);
                            final TextView tv_choose = view.findViewById(R.id.tv_choose);
                            tv_choose.setText(menuItemList.get(i).menuText);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            view.setLayoutParams(lp);
                            // The captured loop index, not the child position, identifies the
                            // menu, so the placeholder does not shift it. showSelectPopup maps
                            // index 0 to productID and 1 to brandsID.
                            final int finalI = i;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showSelectPopup(finalI, view, tv_choose, menuItemList.get(finalI).menuItems);
                                }
                            });
                            index.addView(view);
                        }
                        IndiceLoaded = true;
                    }
                    productItemList.addAll(searchItem.data._TechnologyInfos);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page after a refresh or new search shows the empty view. An empty
                    // page during load-more leaves the current list and views unchanged.
                    if (CURRENT == Refresh || CURRENT == NEWLOADING) {
                        productItemList.clear();
                        adapter.notifyDataSetChanged();
                        loading_view.setVisibility(View.INVISIBLE);
                        result_view.setVisibility(View.INVISIBLE);
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(TechListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // Only a new search or the initial load leaves the spinner; refresh and load-more
                // failures keep the list already shown, with only the toast.
                if (CURRENT == NEWLOADING) {
                    loading_view.setVisibility(View.INVISIBLE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    /**
     * Shows the items of menu parentPosition in a drop-down under parentView, as wide as that
     * entry and 500 pixels tall. Picking an item sets the matching filter, writes the item text
     * into showView and reloads from page 1.
     */
    private void showSelectPopup(int parentPosition, View parentView ,TextView showView,  List<Tech.TecData.TechnologyMenus.MenuItem> menuItems) {

        View view = View.inflate(this, R.layout.pop_list_view, null);
        RecyclerView mTypeLv = view.findViewById(R.id.lv_select);
        // The last constructor argument makes the popup focusable, so it takes input while open.
        final PopupWindow typeSelectPopup = new PopupWindow(view, parentView.getWidth(), 500, true);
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
        mTypeLv.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        // The adapter holds the menu's own item list, so positions from its clicks index the same
        // list read below.
        ChooseAdapter chooseAdapter = new ChooseAdapter(menuItems);
        mTypeLv.setAdapter(chooseAdapter);

        chooseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Tech.TecData.TechnologyMenus.MenuItem item = menuItems.get(position);
                // Menus beyond index 1 set no filter, but their label still changes and a refresh
                // still runs.
                if (parentPosition == 0) {
                    searchParams.cateId.productID = item.cateId;
                } else if (parentPosition == 1) {
                    searchParams.cateId.brandsID = item.cateId;
                }

                showView.setText(item.menuItemValue);
                typeSelectPopup.dismiss();
                // autoRefresh fires the OnRefreshListener from onCreate, which sets CURRENT to
                // Refresh and page 1 and keeps the current keywords.
                refreshLayout.autoRefresh();
            }
        });
        typeSelectPopup.showAsDropDown(parentView, 0, 0);
    }

    class ChooseVH extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ChooseVH(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Every row shares this adapter as its click listener, and the row's tag tells which item was
     * tapped.
     */
    class ChooseAdapter extends RecyclerView.Adapter<ChooseVH> implements View.OnClickListener {
        private List<Tech.TecData.TechnologyMenus.MenuItem> menuItems;
        private OnItemClickListener mOnItemClickListener = null;

        public ChooseAdapter(List<Tech.TecData.TechnologyMenus.MenuItem> menuItems) {
            this.menuItems = menuItems;
        }


        @Override
        public ChooseVH onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with no parent, so layout parameters on the layout's root element are not
            // applied to the row.
            View view = View.inflate(TechListActivity.this, R.layout.popup_text_item, null);
            view.setOnClickListener(this);
            return new ChooseVH(view);
        }

        @Override
        public void onBindViewHolder(ChooseVH holder, int position) {
            Tech.TecData.TechnologyMenus.MenuItem shopMenu = menuItems.get(position);
            holder.tv_name.setText(shopMenu.menuItemValue);
            // Holders are recycled, so the position tag is rewritten on every bind; onClick reads
            // it back.
            holder.itemView.setTag(position);

        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The tag holds a boxed Integer set in onBindViewHolder, and the cast unboxes it.
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }
    }

    /**
     * Click callback used by ChooseAdapter; ShopItemAdapter uses SearchActivity's interface with
     * the same shape.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Caches the subviews of one technician row so binding does not search the row again.
     */
    private class ContentIemVH extends RecyclerView.ViewHolder {
        ImageView img_logo;
        TextView tv_name;
        TextView tv_title;
        RatingBar ratingbar;
        TextView tv_time;
        TextView tv_company_name;
        TextView tv_sanchang;
        Button bt_zixun;

        public ContentIemVH(View itemView) {
            super(itemView);
            img_logo = (ImageView) itemView.findViewById(R.id.img_logo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            ratingbar = (RatingBar) itemView.findViewById(R.id.ratingbar);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_company_name = (TextView) itemView.findViewById(R.id.tv_company_name);
            tv_sanchang = (TextView) itemView.findViewById(R.id.tv_sanchang);
            bt_zixun = (Button) itemView.findViewById(R.id.bt_zixun);
        }
    }

    /**
     * Reads productItemList from the activity rather than keeping its own copy, so every change to
     * that list must be followed by notifyDataSetChanged.
     */
    class ShopItemAdapter extends RecyclerView.Adapter<ContentIemVH> implements View.OnClickListener {
        private SearchActivity.OnItemClickListener mOnItemClickListener = null;


        @Override
        public ContentIemVH onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = View.inflate(TechListActivity.this, R.layout.tech_item_list, null);
            view.setOnClickListener(this);
            return new ContentIemVH(view);
        }

        @Override
        public void onBindViewHolder(ContentIemVH holder, int position) {
            Tech.TecData.TechnologyInfos item = productItemList.get(position);

            // A missing avatar is passed to Glide as null; otherwise the address is trimmed before
            // loading.
            Glide.with(TechListActivity.this).load(item.avatar == null ? null : item.avatar.trim()).into(holder.img_logo);
            holder.tv_name.setText(item.realName);
            holder.tv_title.setText(item.grade);
            // A null or empty totalScore gives zero stars; otherwise the text is parsed as a
            // float, e.g. "4.5" becomes 4.5 stars.
            holder.ratingbar.setStar(TextUtils.isEmpty(item.totalScore) ? 0 : Float.parseFloat(item.totalScore));
            // The expertise text is shown after a fixed label.
            holder.tv_sanchang.setText("擅长: " + item.beGoodAt);
            holder.tv_company_name.setText(item.enpName);
            holder.tv_time.setText(item.serviceTime);


            // The tag is what onClick later reads as the position for productItemList.
            holder.itemView.setTag(position);

        }

        public void setOnItemClickListener(SearchActivity.OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return productItemList.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取position
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }
    }

}
