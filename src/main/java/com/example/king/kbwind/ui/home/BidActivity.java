/*
 * Shows a paged, searchable list of bid items loaded from URLManager.bidList, with a dropdown row
 * for picking a category. onCreate builds one SearchParams object that every request shares;
 * pull-to-refresh, load-more, the Enter key in the keyword box and a dropdown choice each change
 * that object and then call lodingBid. CURRENT records which of these started the request, so the
 * response handler knows whether to replace the list, append to it or show the empty view. The
 * first response that carries menu items builds the dropdown once, guarded by IndiceLoaded.
 * ShopItemAdapter draws productItemList and reads searchParams to decide which widgets each row
 * shows.
 */
package com.example.king.kbwind.ui.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.Bid;
import com.example.king.kbwind.mode.SearchParams;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.ui.product.SearchActivity;
import com.example.king.kbwind.view.RecycleViewDivider;
import com.github.mzule.activityrouter.annotation.Router;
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

/**
 * Registers this activity with the activity router under the route name "bid", so it can be opened
 * by that route.
 */
@Router("bid")
public class BidActivity extends BaseActivity {

    LinearLayout index;
    TextView tv_shopName;

    /**
     * Backs ShopItemAdapter directly, so every change to it must be followed by
     * adapter.notifyDataSetChanged().
     */
    List<Bid.BidInfo.SDItems> productItemList;//商品
    /**
     * Filled only once, from the first response that has menu items, and shared by reference with
     * the dropdown popup's adapter.
     */
    List<Bid.BidInfo.MemeItems> menuItemList;//菜单
    RecyclerView recyclerView;
    /**
     * The state code always makes at most one of these three VISIBLE and the other two INVISIBLE.
     */
    ViewGroup loading_view, result_view, empty_view;
    /**
     * Looked up from the same id as index, so the placeholder and the chooser added in lodingBid
     * land in the same row.
     */
    LinearLayout indeView;
    RefreshLayout refreshLayout;
    ShopItemAdapter adapter;
    EditText ed_title;

    AccountManager accountManager;
    SearchParams searchParams;
    SearchParams.CateId cateId;
    /**
     * Codes for what started the current request; they are stored in CURRENT and read by the
     * response and failure handlers.
     */
    final int Refresh=1,LOADMORE=2,NEWLOADING=3,NOSTATE=4;
    /**
     * Set once the dropdown has been built, so later responses with menu items do not add a second
     * chooser to the row.
     */
    boolean IndiceLoaded =false;
    /**
     * Starts as NOSTATE, but onCreate sets NEWLOADING before the first request is sent.
     */
    int CURRENT=NOSTATE;//1下拉刷新  2上拉加载更多  3全新加载  4无状态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initContentView(R.layout.bidlist);
        loading_view = (ViewGroup) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        result_view = (ViewGroup) view.findViewById(R.id.result_view);
        empty_view = (ViewGroup)view.findViewById(R.id.empty_view);
        indeView = (LinearLayout)view.findViewById(R.id.index);
        refreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);
        ed_title = (EditText)view.findViewById(R.id.ed_title);
        index = (LinearLayout)view.findViewById(R.id.index);
        tv_shopName = (TextView)view.findViewById(R.id.tv_shopName);

        accountManager = new AccountManager(this);
        // When readUser returns null, no user id or token is copied into searchParams.
        User user = accountManager.readUser();

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        productItemList = new ArrayList<>();
        menuItemList = new ArrayList<>();
        cateId = new SearchParams.CateId();
        // Search type 0 is what ShopItemAdapter checks: with a category other than 1 and a type
        // other than 2, the quote button stays hidden.
        searchParams = new SearchParams("");
        searchParams.cateId = cateId;
        searchParams._SearchType = 0;
        if (user != null) {
            searchParams.UserId = user.user.userId;
            searchParams.Token = user.token;
        }
        adapter = new ShopItemAdapter();
        recyclerView.setAdapter(adapter);
        // Opens BidDetailsActivity for the tapped row, passing the current category id under the
        // extra "status".
        adapter.setOnItemClickListener(new SearchActivity.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the tag that onBindViewHolder sets on the row view.
                Bid.BidInfo.SDItems item = productItemList.get(position);
                Intent intent = new Intent(BidActivity.this, BidDetailsActivity.class);
                intent.putExtra("bidItemId", item.bidItemId);
                intent.putExtra("status", searchParams.SD_CateId);
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Marking the request as Refresh makes the response clear the list before adding
                // page 1. finishRefresh(1000) closes the header after that delay, whether or not
                // the request has returned.
                CURRENT=Refresh;
                refreshlayout.finishRefresh(1000);
                searchParams.PageIndex = 1;
                lodingBid(searchParams);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: after pages 1 and 2 are loaded, PageIndex is 2, and this pull sets it
                // to 3. The response appends to the list, and an empty page leaves the list as it
                // is.
                CURRENT=LOADMORE;
                refreshlayout.finishLoadMore(1000);
                searchParams.PageIndex++;
                lodingBid(searchParams);
            }
        });

        // Only the Enter key's ACTION_UP starts a search, so a single press sends one request, not
        // two.
        ed_title.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //回车键抬起
                if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP){
                    //隐藏键盘
                    ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                            (getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    //请求搜索
                    String keywords = ed_title.getText().toString().trim();
                    //创建请求参数
                    searchParams.SD_Keyword=keywords;
                    // A keyword search restarts at page 1, clears the list at once and shows the
                    // loading view until the response arrives.
                    searchParams.PageIndex = 1;
                    CURRENT=NEWLOADING;
                    loading_view.setVisibility(View.VISIBLE);
                    result_view.setVisibility(View.INVISIBLE);
                    empty_view.setVisibility(View.INVISIBLE);
                    productItemList.clear();
                    adapter.notifyDataSetChanged();
                    lodingBid(searchParams);
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default handling.
                return false;
            }
        });

        // First load: the loading view shows until the response or failure handler swaps it out.
        CURRENT=NEWLOADING;
        loading_view.setVisibility(View.VISIBLE);
        result_view.setVisibility(View.INVISIBLE);
        empty_view.setVisibility(View.INVISIBLE);
        lodingBid(searchParams);
    }

    /**
     * Every caller passes searchParams itself, so the SD_CateId read from the field matches
     * params. The response handler uses CURRENT, as set just before the call, to decide how to
     * merge the results.
     */
    public void lodingBid(SearchParams params){
        GETOK getok = new GETOK();
        getok.addParams("_BidSearchType",""+params._SearchType);
        getok.addParams("SD_CateId",""+searchParams.SD_CateId);
        getok.addParams("PageIndex",""+params.PageIndex);
        getok.addParams("SD_Keyword",""+params.SD_Keyword);
        getok.addParams("UserId",params.UserId);
        getok.addParams("Token",params.Token);
        Log.e(getClass().getSimpleName(),params.toString());
        // The anonymous listener runs the view updates below. It touches views and shared lists,
        // so it relies on GETOK delivering callbacks where that is allowed.
        getok.buildAndPost(this, URLManager.bidList,new ProcessResponeListener(){
            @Override
            public void onResponse(String respone) {
                Gson gson = new Gson();
                Bid searchItem = gson.fromJson(respone,Bid.class);

                // The dropdown is built only when menu items are present and it has not been built
                // yet, so refreshes and page loads never add more choosers.
                if (searchItem.data._MemeItems!=null&&searchItem.data._MemeItems.size()>0&&!IndiceLoaded) {

                    menuItemList.clear();
                    menuItemList.addAll(searchItem.data._MemeItems);

                    // The invisible placeholder and the visible chooser get the same LayoutParams
                    // (width 0, weight 1), so they split the row's free width equally.
                    View placeholderView = View.inflate(BidActivity.this, R.layout.index_select_view,null);
                    placeholderView.setVisibility(View.INVISIBLE);
                    final View view = View.inflate(BidActivity.this, R.layout.index_select_view, null);
                    final TextView tv_choose = (TextView)view.findViewById(R.id.tv_choose);
                    // The chooser starts out showing the label of the first menu item, since the
                    // list is known to be non-empty here.
                    tv_choose.setText(menuItemList.get(0).itemValue);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                    view.setLayoutParams(lp);
                    placeholderView.setLayoutParams(lp);
                    // Tapping the chooser opens the popup under it, listing all menu items.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectPopup(view, tv_choose, menuItemList);
                        }
                    });

                    indeView.addView(placeholderView);
                    index.addView(view);
                    IndiceLoaded =true;
                }

                // A non-empty page shows the results. Refresh replaces the list; load-more and new
                // searches append, and a new search has already cleared the list in the key
                // handler.
                if (searchItem.data._SDItems != null && searchItem.data._SDItems.size() > 0) {
                    loading_view.setVisibility(View.INVISIBLE);
                    result_view.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.INVISIBLE);
                    if (CURRENT == Refresh) {
                        productItemList.clear();
                    }
                    productItemList.addAll(searchItem.data._SDItems);
                    adapter.notifyDataSetChanged();
                } else {
                    // On an empty page, only Refresh and NEWLOADING clear the list and show the
                    // empty view. An empty load-more page leaves the list and views unchanged.
                    if (CURRENT == Refresh||CURRENT==NEWLOADING) {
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
                // Shows the exception message. Only a NEWLOADING request swaps the loading view
                // for the empty view; a failed refresh or load-more keeps the current list on
                // screen.
                Toast.makeText(BidActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                if (CURRENT == NEWLOADING) {
                    loading_view.setVisibility(View.INVISIBLE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds and shows a dropdown list of menuItems anchored below parentView. A choice changes
     * the category and restarts the list from page 1.
     */
    private void showSelectPopup(View parentView, final TextView showView, final List<Bid.BidInfo.MemeItems> menuItems) {

        View view = View.inflate(this, R.layout.pop_list_view, null);
        RecyclerView mTypeLv = (RecyclerView) view.findViewById(R.id.lv_select);

        // The popup is as wide as its anchor view and focusable. The background drawable and
        // outside-touchable flag let a tap outside close it.
        final PopupWindow typeSelectPopup = new PopupWindow(view, parentView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        typeSelectPopup.setBackgroundDrawable(new BitmapDrawable());
        typeSelectPopup.setFocusable(true);
        typeSelectPopup.setOutsideTouchable(true);
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeSelectPopup.dismiss();
            }
        });

        mTypeLv.setLayoutManager(new LinearLayoutManager(BidActivity.this));
        mTypeLv.addItemDecoration(new RecycleViewDivider(BidActivity.this,LinearLayoutManager.VERTICAL));
        ChooseAdapter chooseAdapter = new ChooseAdapter(menuItems);
        mTypeLv.setAdapter(chooseAdapter);
        // Picking an item sets SD_CateId, updates the chooser label and closes the popup.
        // autoRefresh then fires the OnRefreshListener, which sets CURRENT to Refresh and
        // PageIndex to 1 before reloading.
        chooseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bid.BidInfo.MemeItems item = menuItems.get(position);
                searchParams.SD_CateId=item.sD_CateId;
                showView.setText(item.itemValue);
                typeSelectPopup.dismiss();
                refreshLayout.autoRefresh();
            }
        });


        typeSelectPopup.showAsDropDown(parentView, 0, 0);
    }

    /**
     * Renders productItemList rows and forwards row taps to the listener given in onCreate.
     */
    class ShopItemAdapter extends RecyclerView.Adapter<ContentIemVH> implements View.OnClickListener {
        private SearchActivity.OnItemClickListener mOnItemClickListener = null;

        @Override
        public ContentIemVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(BidActivity.this, R.layout.bid_list_item, null);
            // One adapter instance is the click listener for every row; onClick turns the row's
            // tag back into its position.
            view.setOnClickListener(this);
            return new ContentIemVH(view);
        }

        @Override
        public void onBindViewHolder(ContentIemVH holder, int position) {
            Bid.BidInfo.SDItems item = productItemList.get(position);
            holder.tv_name.setText(item.oI_P_Title);
            // Each field falls back to its bare label when the value is empty, so a recycled row
            // never keeps text from an earlier item.
            if (!TextUtils.isEmpty(item.oI_P_BrandIDName)) {
                holder.tv_brand.setText("品牌："+item.oI_P_BrandIDName);
            } else {
                holder.tv_brand.setText("品牌：");
            }

            if (!TextUtils.isEmpty(item.o_EndDate)) {
                holder.tv_time.setText("截止日期："+item.o_EndDate);
            } else {
                holder.tv_time.setText("截止日期：");
            }

            if (!TextUtils.isEmpty(item.minimumPrice)) {
                holder.tv_zuidi.setText(("最低报价："+item.minimumPrice));
            } else {
                holder.tv_zuidi.setText("最低报价：");
            }

            if (!TextUtils.isEmpty(item.bidNo)) {
                holder.tv_danhao.setText("单号："+item.bidNo);
            } else {
                holder.tv_danhao.setText("单号：");
            }

            if (!TextUtils.isEmpty(item.offersCout)) {
                holder.tv_jiashu.setText("报价家数："+item.offersCout);
            } else {
                holder.tv_jiashu.setText("报价家数：");
            }

            // Three known status strings are wrapped in an HTML font tag with their own color and
            // rendered through Html.fromHtml; any other status is shown as plain text.
            if (!TextUtils.isEmpty(item.bidStatus)) {
                if("未公布".equals(item.bidStatus)){
                    String name = "状态：<font color='#333333'>"+item.bidStatus+"</font>";
                    holder.tv_status.setText(Html.fromHtml(name));
                }else if("流标".equals(item.bidStatus)){
                    String name = "状态：<font color='#fc5eaf'>"+item.bidStatus+"</font>";
                    holder.tv_status.setText(Html.fromHtml(name));
                }else if("成标".equals(item.bidStatus)){
                    String name = "状态：<font color='#aceb4e'>"+item.bidStatus+"</font>";
                    holder.tv_status.setText(Html.fromHtml(name));
                }else{
                    holder.tv_status.setText("状态："+item.bidStatus);
                }

            } else {
                holder.tv_status.setText("状态：");
            }
            // In category 1, the quote button shows and the status and offer-count views are
            // hidden. In other categories, status and count show and the button appears only for
            // search type 2. Every branch sets all three views, so recycled rows are fully reset.
            if (searchParams.SD_CateId == 1) {
                holder.bt_baojia.setVisibility(View.VISIBLE);
                holder.tv_status.setVisibility(View.GONE);
                holder.tv_jiashu.setVisibility(View.GONE);
            } else {

                if(searchParams._SearchType==2){
                    holder.bt_baojia.setVisibility(View.VISIBLE);
                    holder.tv_status.setVisibility(View.VISIBLE);
                    holder.tv_jiashu.setVisibility(View.VISIBLE);
                }else{
                    holder.bt_baojia.setVisibility(View.GONE);
                    holder.tv_status.setVisibility(View.VISIBLE);
                    holder.tv_jiashu.setVisibility(View.VISIBLE);
                }

            }
            // The bound position is kept as the tag for the click handlers to read back.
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
                // The tag is always the Integer set in onBindViewHolder, since every row passes
                // through binding before it can be tapped.
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }

    /**
     * Lists the category choices from the list it is given (menuItemList), using the same
     * tag-based click forwarding as ShopItemAdapter.
     */
    class ChooseAdapter extends RecyclerView.Adapter<ChooseVH> implements View.OnClickListener {

        private List<Bid.BidInfo.MemeItems> menuItems;

        public ChooseAdapter(List<Bid.BidInfo.MemeItems> menuItems) {
            this.menuItems = menuItems;
        }

        private OnItemClickListener mOnItemClickListener = null;


        @Override
        public ChooseVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(BidActivity.this, R.layout.popup_text_item, null);
            view.setOnClickListener(this);
            return new ChooseVH(view);
        }

        @Override
        public void onBindViewHolder(ChooseVH holder, int position) {
            Bid.BidInfo.MemeItems shopMenu = menuItems.get(position);
            holder.tv_name.setText(shopMenu.itemValue);
            // Stores the position for onClick, which hands it to the listener set in
            // showSelectPopup.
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
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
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
     * Callback used by ChooseAdapter; ShopItemAdapter uses SearchActivity's interface, which has
     * the same shape.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the views of one bid row; which of tv_status, tv_jiashu and bt_baojia are visible is
     * decided in onBindViewHolder.
     */
    private class ContentIemVH extends RecyclerView.ViewHolder {

        TextView tv_name, tv_brand, tv_time, tv_zuidi, tv_jiashu, tv_status ,tv_danhao;
        Button bt_baojia;

        public ContentIemVH(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_brand = (TextView) itemView.findViewById(R.id.tv_brand);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_brand = (TextView) itemView.findViewById(R.id.tv_brand);
            tv_zuidi = (TextView) itemView.findViewById(R.id.tv_zuidi);
            tv_jiashu = (TextView) itemView.findViewById(R.id.tv_jiashu);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_danhao = (TextView) itemView.findViewById(R.id.tv_danhao);
            bt_baojia = (Button) itemView.findViewById(R.id.bt_baojia);
        }
    }
}
