/*
 * Runs a paged product search against URLManager.search and shows the results in a pull-to-refresh
 * list, with a sort bar and a left drawer of filters. Every path ends in lodingSearch, which sends
 * the shared searchParams and, in its callback, uses the CURRENT mode flag to decide whether to
 * replace, append to or empty productItemList. The search type and an optional keyword come from
 * the launching Intent, and the Enter key in ed_title starts a fresh search. Filter choices made
 * in the drawer's popups are written straight into searchParams and only take effect on the next
 * refresh. The left-drawer rows (categoriesItemList) are filled once per filter reset and not on
 * every page.
 */
package com.example.king.kbwind.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.example.king.kbwind.mode.SearchItem;
import com.example.king.kbwind.mode.SearchParams;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.utils.TypeUtils;
import com.example.king.kbwind.view.RecycleViewDivider;
import com.github.mzule.activityrouter.annotation.Router;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

import okhttp3.Call;

/**
 * Registered with the activity router under the path "search"; one instance is also the click
 * listener for the sort bar and the drawer buttons.
 */
@Router(value = "search")
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    SearchItemAdapter adapter;//搜索Item适配器
    ChooseAdapter leftadapter;//左边整车筛选适配器
    RecyclerView recyclerView;
    RecyclerView left_drawer;//左侧滑动
    TextView tv_default;//综合排序
    DrawerLayout drawer_layout;//左侧滑
    LinearLayout indeView;
    /**
     * Backing list for SearchItemAdapter; positions in this list are the adapter positions used by
     * the item click listener.
     */
    List<SearchItem.SearchData.ProductItem> productItemList;
    /**
     * Backing list for ChooseAdapter. It is refilled only while IndiceLoaded is false, so later
     * pages do not overwrite the select_name labels the user set.
     */
    List<SearchItem.SearchData.Indices> categoriesItemList;//左边筛选的数据

    RefreshLayout refreshLayout;
    SearchParams searchParams;
    EditText ed_title;

    /**
     * Values for CURRENT. Refresh replaces the list, LOADMORE appends the next page, NEWLOADING is
     * a fresh search that drives the loading and empty views, and NOSTATE is the value before any
     * request.
     */
    final  int Refresh=1;
    final  int LOADMORE=2;
    final  int NEWLOADING=3;
    final  int NOSTATE=4;

    /**
     * False until a non-empty response has filled categoriesItemList; clearnIndiceLoaded sets it
     * back to false so the next response refills the drawer.
     */
    boolean IndiceLoaded=false;

    /**
     * Read in the network callback to pick how a response is applied, so it must be set before
     * lodingSearch is called.
     */
    int CURRENT = NOSTATE;
    AccountManager accountManager;

    /**
     * Three mutually exclusive panes: a spinner while a fresh search runs, the result list, and
     * the empty-result view.
     */
    ViewGroup loading_view;
    ViewGroup result_view;
    ViewGroup empty_view;
    LinearLayout index_view;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initContentView(R.layout.search);

        loading_view = (ViewGroup) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        result_view = (ViewGroup) view.findViewById(R.id.result_view);
        empty_view = (ViewGroup) view.findViewById(R.id.empty_view);
        index_view= (LinearLayout) view.findViewById(R.id.index);

        // The Pinyin converter is configured here, before any indexable category list is built in
        // showCarModelPopupWindow.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));
        left_drawer = (RecyclerView) view.findViewById(R.id.left_drawer);
        view.findViewById(R.id.choose_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.closeDrawer(Gravity.LEFT);//关闭侧滑
            }
        });
        left_drawer.setLayoutManager(new LinearLayoutManager(this));
        leftadapter = new ChooseAdapter();

        // A row click opens the price popup for the row titled "价格" and the category index popup
        // for every other row.
        leftadapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows exist only while the list is non-empty, so this guard only matters if the
                // list is cleared between bind and click.
                if (categoriesItemList.size() > 0) {
                    SearchItem.SearchData.Indices indices = categoriesItemList.get(position);
                    if ("价格".equals(indices.title)) {
                        showPriceChoose(indices);
                    } else {
                        showCarModelPopupWindow(indices);
                    }
                }
            }
        });
        left_drawer.setAdapter(leftadapter);
        // Looked up on the activity, not on the inflated content view like the other widgets.
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tv_default= (TextView) view.findViewById(R.id.tv_default);
        // Same id as index_view; both fields point at the sort bar that rest() walks.
        indeView= (LinearLayout) view.findViewById(R.id.index);
        view.findViewById(R.id.rl_default).setOnClickListener(this);
        view.findViewById(R.id.rl_price).setOnClickListener(this);
        view.findViewById(R.id.rl_sales).setOnClickListener(this);
        view.findViewById(R.id.rl_choose).setOnClickListener(this);
        view.findViewById(R.id.clearn).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);

        accountManager=new AccountManager(this);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        // The divider is added once here; adding it on every bind would stack dividers.
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        productItemList = new ArrayList<>();
        categoriesItemList = new ArrayList<>();
        adapter = new SearchItemAdapter();
        recyclerView.setAdapter(adapter);
        // Opens the detail screen for the tapped product, passing its id under the "productId"
        // key.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SearchItem.SearchData.ProductItem productItem = productItemList.get(position);
                Intent intent = new Intent(SearchActivity.this,ProductDetailActivity.class);
                intent.putExtra("productId",productItem.id);
                SearchActivity.this.startActivity(intent);
            }
        });
        ed_title = (EditText) view.findViewById(R.id.ed_title);

        // Also triggered by autoRefresh() from the sort bar and the drawer buttons, so resetting
        // to page 1 here covers all of those paths.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                CURRENT=Refresh;
                // The header is closed after a fixed 1000 ms delay, no matter when the response
                // arrives.
                refreshlayout.finishRefresh(1000);
                searchParams.PageIndex=1;
                lodingSearch(searchParams);
            }
        });
        // Asks for the next page. PageIndex is incremented before the request, and the response is
        // appended because CURRENT is LOADMORE.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                CURRENT=LOADMORE;
                refreshlayout.finishLoadMore(1000);
                searchParams.PageIndex++;
                lodingSearch(searchParams);
            }
        });




        // Built before any listener can fire. The refresh and Enter callbacks dereference
        // searchParams, but they only run after onCreate returns.
        searchParams = new SearchParams("");//初始化参数
        // With no saved user, UserId and Token keep whatever SearchParams starts with.
        User user = accountManager.readUser();
        if (user!=null){
            searchParams.UserId=user.user.userId;
            searchParams.Token=user.token;
        }


        // Runs a new keyword search when Enter is released. Key-down is ignored, so one press
        // fires one search.
        ed_title.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hides the keyboard using the window token of the focused view before the results
                // come back.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    ((InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String keywords = ed_title.getText().toString().trim();
                    searchParams.Keywords=keywords;
                    searchParams.PageIndex=1;
                    CURRENT=NEWLOADING;
                    loading_view.setVisibility(View.VISIBLE);
                    result_view.setVisibility(View.INVISIBLE);
                    empty_view.setVisibility(View.INVISIBLE);
                    // The list is emptied here because the NEWLOADING response path only appends.
                    // The sort is also reset to 0 and the default sort label is highlighted.
                    productItemList.clear();
                    searchParams.Sort=0;
                    selectDefault();
                    lodingSearch(searchParams);// 执行搜索
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
        Intent intent = getIntent();

        // The search type is read once and fixed for the activity's lifetime. The adapter uses it
        // to choose the item layout and which price fields to show.
        int searchType = intent.getIntExtra("searchType", URLManager._SearchType_0);
        searchParams._SearchType=searchType;

        // Callers can pass isLoad=false to open the screen without running a search until the user
        // enters a keyword.
        boolean isLoad = intent.getBooleanExtra("isLoad", true);
        if (isLoad) {
            loadResultByIntent(intent);
        }


    }

    /**
     * Starts the first search from the Intent. A missing or empty "keywords" extra leaves the
     * keyword as the empty string set in onCreate.
     */
    void loadResultByIntent(Intent intent) {

          if (!TextUtils.isEmpty(intent.getStringExtra("keywords"))){
              searchParams.Keywords = intent.getStringExtra("keywords");
          }
          CURRENT=NEWLOADING;
          loading_view.setVisibility(View.VISIBLE);
          result_view.setVisibility(View.INVISIBLE);
          empty_view.setVisibility(View.INVISIBLE);
          lodingSearch(searchParams);
          selectDefault();


    }
     /**
      * Clears every sort label in the bar and then highlights the default-sort one, which is
      * tv_default.
      */
     void selectDefault(){
        rest();
        tv_default.setTextColor(getResources().getColor(R.color.colorPrimary));
     }

    /**
     * Sends every searchParams field as a string parameter and posts to URLManager.search. The
     * callback updates the shared lists and views according to CURRENT.
     */
    public void lodingSearch(SearchParams params) {
        GETOK getok = new GETOK();
        getok.addParams("_SearchType",params._SearchType+"");
        getok.addParams("Keywords", params.Keywords + "");
        getok.addParams("PageIndex", params.PageIndex + "");
        getok.addParams("Sort", params.Sort + "");
        getok.addParams("StartPrice", params.StartPrice + "");
        getok.addParams("EndPrice", params.EndPrice + "");
        // cateId holds the drawer's product, brand, model and category choices, and it is sent as
        // one parameter using its toString form.
        getok.addParams("CateId",params.cateId.toString()+"");
        getok.addParams("UserId", params.UserId);
        getok.addParams("Token", params.Token);
        Log.e(getClass().getSimpleName(), params.toString());
        getok.buildAndPost(this, URLManager.search, new ProcessResponeListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(SearchActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // On a network failure only a fresh search switches to the empty view. Refresh and
                // load-more keep the rows already shown.
                if (CURRENT==NEWLOADING) {
                    loading_view.setVisibility(View.INVISIBLE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String respone) {
                Log.e(getClass().getSimpleName(), respone);

                Gson gson = new Gson();

                // Assumes the JSON always has a data object; only productLists is checked for
                // null.
                SearchItem searchItem = gson.fromJson(respone, SearchItem.class);

                // A non-empty page always shows the result pane. Under Refresh the old rows are
                // dropped first, and in every other mode the page is appended.
                if (searchItem.data.productLists != null && searchItem.data.productLists.size() > 0) {

                    loading_view.setVisibility(View.INVISIBLE);
                    result_view.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.INVISIBLE);
                    index_view.setVisibility(View.VISIBLE);
                    if (CURRENT==Refresh){
                        productItemList.clear();

                    }

                    // The drawer rows come from the first successful response after a reset. Later
                    // pages and sorts keep the same Indices objects, so their select_name labels
                    // survive.
                    if (!IndiceLoaded){
                        categoriesItemList.clear();
                        categoriesItemList.addAll(searchItem.data.indices); //填充左边数据只加载一次
                        IndiceLoaded=true;
                    }

                    productItemList.addAll(searchItem.data.productLists);//填充数据
                    leftadapter.notifyDataSetChanged();   //填充左边筛选的数据
                    adapter.notifyDataSetChanged();


                } else {

                    // An empty page after Refresh or a fresh search means there are no results, so
                    // the list is emptied and the empty view shown. An empty page during load-more
                    // leaves the list as it is.
                    if (CURRENT==Refresh||CURRENT==NEWLOADING) {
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
     * Handles a tap on one of the three sort buttons. The button's tag alternates between
     * "selected" and "" on each tap, and each state picks a different Sort value and highlights a
     * different arrow. Example for the price button: a tap while the tag is not "selected" sends
     * Sort=1 and sets the tag, and the next tap sends Sort=2 and clears it. Sales alternates
     * between 4 and 3, and default sort sends 0 either way.
     */
    private void check(RelativeLayout v) {
        rest();
        if ("selected".equals(v.getTag())){
            TextView up= (TextView) v.getChildAt(0);
            up.setTextColor(getResources().getColor(R.color.colorPrimary));
            // Only buttons with a second LinearLayout child have arrow images; the default-sort
            // button skips this.
            if (v.getChildCount()==2&&v.getChildAt(1) instanceof LinearLayout) {
                ((LinearLayout) v.getChildAt(1)).getChildAt(0).setBackgroundResource(R.drawable.arrow_up_p);
                ((LinearLayout) v.getChildAt(1)).getChildAt(1).setBackgroundResource(R.drawable.arrow_down);
            }
            // The sort is chosen by comparing the button's label text, so changing these labels in
            // the layout would stop the matching branch from running.
            if ("默认排序".equals(up.getText())){
                searchParams.PageIndex=1;
                searchParams.Sort=0;
                CURRENT=Refresh;
                // autoRefresh fires the OnRefreshListener, which resets PageIndex and calls
                // lodingSearch with the new Sort.
                refreshLayout.autoRefresh();




            }else if ("价格".equals(up.getText())){
                searchParams.PageIndex=1;
                searchParams.Sort=2;
                CURRENT=Refresh;
                refreshLayout.autoRefresh();



            }else if ("销量".equals(up.getText())){
                searchParams.PageIndex=1;
                searchParams.Sort=3;
                CURRENT=Refresh;
                refreshLayout.autoRefresh();


            }
            v.setTag("");
        }else{
            TextView up= (TextView) v.getChildAt(0);
            up.setTextColor(getResources().getColor(R.color.colorPrimary));
            if (v.getChildCount()==2&&v.getChildAt(1) instanceof LinearLayout){
                ((LinearLayout) v.getChildAt(1)).getChildAt(0).setBackgroundResource(R.drawable.arrow_up);
                ((LinearLayout) v.getChildAt(1)).getChildAt(1).setBackgroundResource(R.drawable.arrow_down_p);
            }
            if ("默认排序".equals(up.getText())){
                searchParams.PageIndex=1;
                searchParams.Sort=0;
                CURRENT=Refresh;
                refreshLayout.autoRefresh();


            }else if ("价格".equals(up.getText())){
                searchParams.PageIndex=1;
                searchParams.Sort=1;
                CURRENT=Refresh;
                refreshLayout.autoRefresh();


            }else if ("销量".equals(up.getText())){
                searchParams.PageIndex=1;
                searchParams.Sort=4;
                CURRENT=Refresh;
                refreshLayout.autoRefresh();

            }
            // Setting the tag after handling the tap means the next tap on this button takes the
            // other branch.
            v.setTag("selected");
        }

    }

    /**
     * Turns every sort label black. It assumes each child of the sort bar is a RelativeLayout
     * whose first child is a TextView.
     */
    void rest() {
        for (int i = 0; i < indeView.getChildCount(); i++) {
            TextView textView = (TextView) ((RelativeLayout) indeView.getChildAt(i)).getChildAt(0);
            textView.setTextColor(getResources().getColor(android.R.color.black));
        }
    }
    /**
     * Opens the filter drawer, marks the filter button's label as active and rebinds the rows so
     * their current select_name values show.
     */
    void showMenu(RelativeLayout v){  //显示侧滑条
        rest();
        drawer_layout.openDrawer(Gravity.LEFT);
        TextView up= (TextView) v.getChildAt(0);
        up.setTextColor(getResources().getColor(R.color.colorPrimary));
        leftadapter.notifyDataSetChanged();
    }

    /**
     * Binds categoriesItemList to the drawer rows. A shared click listener reads each row's
     * position from the view tag.
     */
    class ChooseAdapter extends RecyclerView.Adapter<ChooseVH> implements View.OnClickListener{
        private OnItemClickListener mOnItemClickListener = null;



        @Override
        public ChooseVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(SearchActivity.this,R.layout.choose_item,null);
            view.setOnClickListener(this);
            return new ChooseVH(view);
        }


        @Override
        public void onBindViewHolder(ChooseVH holder, int position) {
            SearchItem.SearchData.Indices indices = categoriesItemList.get(position);
            holder.tv_name.setText(indices.title);
            // A row with no chosen value shows "不限".
            if (!TextUtils.isEmpty(indices.select_name)){
                holder.tv_select_name.setText(indices.select_name);
            }else {
                holder.tv_select_name.setText("不限");
            }
            // The position is stored on the view at bind time so onClick can map a tap back to
            // categoriesItemList.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return categoriesItemList.size();
        }
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }

    class ChooseVH extends RecyclerView.ViewHolder{
        TextView tv_name;
        TextView tv_select_name;

        public ChooseVH(View itemView) {
            super(itemView);
            tv_name= (TextView) itemView.findViewById(R.id.tv_name);
            tv_select_name= (TextView) itemView.findViewById(R.id.tv_select_name);
        }
    }
    /**
     * Product list adapter. The layout, the price fields and the comment counter all depend on the
     * search type and on the item's shopTypeId.
     */
    class SearchItemAdapter extends RecyclerView.Adapter<ContentIemVH> implements View.OnClickListener{
        private OnItemClickListener mOnItemClickListener = null;


        @Override
        public ContentIemVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
           // The layout is chosen once per view holder. This works only because _SearchType is
           // never changed after onCreate.
           if (searchParams._SearchType==URLManager._SearchType_2){
               view= View.inflate(SearchActivity.this,R.layout.kb_search_item_list,null);
           }else {
               view = View.inflate(SearchActivity.this, R.layout.search_item_list, null);
           }
            view.setOnClickListener(this);
            return new ContentIemVH(view);
        }

        @Override
        public void onBindViewHolder(ContentIemVH holder, int position) {
            SearchItem.SearchData.ProductItem item = productItemList.get(position);
            // Assumes pic is non-null, because trim() is called before the URL is loaded.
            Glide.with(SearchActivity.this).load(item.pic.trim()).into(holder.img_logo);
            holder.tv_name.setText(item.subTitle);
            holder.shop_type.setText(item.shopType);
            holder.shop_type.setBackground(TypeUtils.getTypeBackgroudById(SearchActivity.this,item.shopTypeId));
            // A price of exactly zero is shown as "需询价" instead of "¥0".
            if (item.price.doubleValue()==0.0){
                holder.tv_price.setText("需询价");
            }else {
                holder.tv_price.setText("¥"+item.price);
            }


            // Only the _SearchType_2 layout has the discount badge and the struck-through original
            // price. They are shown only when originalPrice is above zero and timeLimited is 1.
            if (searchParams._SearchType==URLManager._SearchType_2){

                if (item.originalPrice > 0&&searchParams._SearchType==URLManager._SearchType_2&&item.timeLimited==1) {
                    holder.tv_tehui.setVisibility(View.VISIBLE);
                    holder.tv_origin_price.setVisibility(View.VISIBLE);
                    holder.tv_origin_price.setText("¥" + item.originalPrice);
                    holder.tv_origin_price.setPaintFlags(holder.tv_origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.tv_tehui.setVisibility(View.GONE);
                    holder.tv_origin_price.setVisibility(View.GONE);
                }
            }

            // Items of shopTypeId_6 hide price, stock and comments, show the summary after "适用机型:
            // " and align the type badge with the name. The else branch must undo every one of
            // these changes, because view holders are reused for other items.
            if (item.shopTypeId==URLManager.shopTypeId_6){

                holder.tv_price.setVisibility(View.GONE);
                holder.tv_count.setVisibility(View.GONE);
                holder.tv_comment.setVisibility(View.GONE);
                holder.tv_brand.setText("适用机型: "+item.summary);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.shop_type.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT,R.id.tv_name);
            }else {
                holder.tv_count.setText("剩余:"+item.stockCount+"个");
                holder.tv_brand.setText("品牌: "+item.brandName);
                holder.tv_comment.setText("评论: "+item.commentCount+"次");
                // The comment counter is hidden for _SearchType_2 even for ordinary items.
                if (searchParams._SearchType==URLManager._SearchType_2)
                {
                    holder.tv_comment.setVisibility(View.GONE);
                }else {
                    holder.tv_comment.setVisibility(View.VISIBLE);
                }
                holder.tv_price.setVisibility(View.VISIBLE);
                holder.tv_count.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.shop_type.getLayoutParams();
                // Undoes the ALIGN_LEFT rule a recycled holder may still carry from a shopTypeId_6
                // item.
                layoutParams.removeRule(RelativeLayout.ALIGN_LEFT);
            }
            holder.itemView.setTag(position);
        }
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }
        @Override
        public int getItemCount() {
            return productItemList.size();
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }

    /**
     * Click callback shared by both list adapters; position is the index in the adapter's backing
     * list.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }



    /**
     * Holds every field either product layout may contain. Fields absent from a layout come back
     * null from findViewById, and only the _SearchType_2 branch touches the discount fields.
     */
    private class ContentIemVH extends RecyclerView.ViewHolder {
        ImageView img_logo;
        TextView tv_name;
        TextView shop_type;
        TextView tv_brand;
        TextView tv_price;
        TextView tv_comment;
        TextView tv_count;
        TextView tv_origin_price;
        TextView tv_tehui;

        public ContentIemVH(View itemView) {
            super(itemView);
            img_logo = (ImageView) itemView.findViewById(R.id.img_logo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            shop_type= (TextView) itemView.findViewById(R.id.shop_type);
            tv_brand = (TextView) itemView.findViewById(R.id.tv_brand);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_count= (TextView) itemView.findViewById(R.id.tv_count);
            tv_origin_price= (TextView) itemView.findViewById(R.id.tv_origin_price);
            tv_tehui= (TextView) itemView.findViewById(R.id.tv_tehui);

        }
    }

    /**
     * 显示价格筛选
     * @param indices
     */
    private void showPriceChoose(final SearchItem.SearchData.Indices indices ) {
        // Builds a popup the width of the drawer, listing the preset ranges from
        // indices.otherPrice plus two free-entry fields. The fields are written into the
        // activity-level start_price and end_price so PriceAdapter can fill them.
        final String title = indices.title;
        final   View view = View.inflate(this,R.layout.price_choose,null);
        View title_layout = view.findViewById(R.id.title_layout);

        start_price = (EditText) view.findViewById(R.id.start_price);
        end_price = (EditText) view.findViewById(R.id.end_price);
        RecyclerView prices = (RecyclerView) view.findViewById(R.id.prices);
        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText(title);
        List<PriceItem> priceItems = new ArrayList<>();
        for (String price:indices.otherPrice
             ) {
            PriceItem item = new PriceItem();
            item.price=price;
            priceItems.add(item);
        }
        prices.setLayoutManager(new LinearLayoutManager(this));

        prices.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        final PriceAdapter priceAdapter = new PriceAdapter(priceItems);
        prices.setAdapter(priceAdapter);

        // This reset clears searchParams at once, while the drawer row label stays as it was until
        // OK is pressed.
        view.findViewById(R.id.clearn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchParams.StartPrice="";
                searchParams.EndPrice="";
                start_price.setText("");
                end_price.setText("");
                for (PriceItem item:priceAdapter.prices
                     ) {
                    item.check=false;
                }
                priceAdapter.notifyDataSetChanged();

            }
        });
        // Created before the OK listener so that listener can dismiss it. Its width matches the
        // drawer so it covers the drawer.
        final   PopupWindow popupWindow = new PopupWindow(view, left_drawer.getWidth(),
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts an optional sign followed by digits only, so "100" passes and "12.5" or
                // "100元" fail.
                Pattern p = Pattern.compile("^[-\\+]?[\\d]*$");//验证表达式
                String startPrice = start_price.getText().toString().trim();
                String endPrice = end_price.getText().toString().trim();
                // Both bounds must be present and valid, otherwise the whole price filter is
                // dropped. Example: 100 and 500 give StartPrice "100", EndPrice "500" and the row
                // label "100-500", while 100 with an empty end resets both and labels the row
                // "不限".
                if (TextUtils.isEmpty(startPrice) || !p.matcher(startPrice).matches() ||
                        TextUtils.isEmpty(endPrice) || !p.matcher(endPrice).matches() ){
                    searchParams.StartPrice="";
                    searchParams.EndPrice="";
                    indices.select_name="不限";
                }else {
                    searchParams.StartPrice=startPrice;
                    searchParams.EndPrice=endPrice;
                    indices.select_name=startPrice+"-"+endPrice;
                }
                leftadapter.notifyDataSetChanged();
                popupWindow.dismiss();

            }
        });





        popupWindow.setAnimationStyle(R.style.MenuAnimationLeftRight);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(title_layout, Gravity.LEFT,0,0);

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Shared between showPriceChoose and PriceAdapter. They always refer to the fields of the most
     * recently opened price popup.
     */
    EditText start_price;
    EditText end_price;
    /**
     * 显示款式
     * @param indices
     */
    private void showCarModelPopupWindow(final SearchItem.SearchData.Indices indices) {
        // Shows an A–Z indexed list for one drawer filter. Picking an entry stores its id in the
        // matching cateId slot, chosen by the row title.
        List<SearchItem.SearchData.Indices.Categories> letter_Categories = indices.letter_Categories;
        final String title = indices.title;
        final   View view = View.inflate(this,R.layout.choose_subitem,null);
        final IndexableLayout indexableLayout= (IndexableLayout) view.findViewById(R.id.indexableLayout);   //分类索引
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        final List<SearchItem.SearchData.Indices.Categories.CategoriesItem> itms_categories =new ArrayList<>();
        // Starts at 1, so the first letter group is left out of the indexed list. Entries from the
        // group lettered "热" appear through the header adapter below.
        for (int i=1;i<letter_Categories.size();i++){
            for (SearchItem.SearchData.Indices.Categories.CategoriesItem item: letter_Categories.get(i)._Categories) {
                itms_categories.add(item);
            }
        }
        TextView title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText(title);
        View title_layout = view.findViewById(R.id.title_layout);
        final   PopupWindow popupWindow = new PopupWindow(view, left_drawer.getWidth(),
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setAnimationStyle(R.style.MenuAnimationLeftRight);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        final CityAdapter cityAdapter = new CityAdapter(this);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.getRecyclerView().addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        indexableLayout.setCompareMode(0);  //设置索引排序模式
        indexableLayout.setAdapter(cityAdapter);
        // The data is handed over after the adapter is attached to the layout.
        cityAdapter.setDatas(itms_categories);
        indexableLayout.setOverlayStyle_Center();  //设置bar的样式  为居中显示

        cityAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<SearchItem.SearchData.Indices.Categories.CategoriesItem>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition,SearchItem.SearchData.Indices.Categories.CategoriesItem entity) {
                // The slot is chosen by the row title. A title matching none of the four leaves
                // cateId unchanged but still updates the row label.
                if ("产品".equals(title)){
                    searchParams.cateId.productID=entity.id;

                }else if ("品牌".equals(title)){
                    searchParams.cateId.brandsID=entity.id;
                }else if ("机型".equals(title)){
                    searchParams.cateId.modelID=entity.id;
                }else if ("类别".equals(title)){
                    searchParams.cateId.categoryID=entity.id;
                }

                // Only the label and cateId change here; the search runs when the drawer's OK or
                // reset button triggers autoRefresh.
                indices.select_name = entity.title;
                leftadapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        // Adds a header section indexed "热" above the letter groups, filled by iniyHotCityDatas
        // from the same letter groups.
        SimpleHeaderAdapter<SearchItem.SearchData.Indices.Categories.CategoriesItem>  currentAdapter=new SimpleHeaderAdapter<SearchItem.SearchData.Indices.Categories.CategoriesItem>(cityAdapter,"热","热",iniyHotCityDatas(letter_Categories));
         indexableLayout.addHeaderAdapter(currentAdapter);

        popupWindow.showAtLocation(title_layout, Gravity.LEFT,0,0);

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Returns the entries of the first group lettered "热", or an empty list when no group has that
     * letter.
     */
    private List<SearchItem.SearchData.Indices.Categories.CategoriesItem> iniyHotCityDatas(List<SearchItem.SearchData.Indices.Categories> letter_categories) {
        List<SearchItem.SearchData.Indices.Categories.CategoriesItem> list =new ArrayList<>();
        for (SearchItem.SearchData.Indices.Categories categories:letter_categories
             ) {
            if ("热".equals(categories.letter)){
                list.addAll(categories._Categories);
                break;
            }
        }

        return list;
    }

    /**
     * Dispatch for the sort bar and the drawer's own reset and OK buttons. The casts assume the
     * three sort buttons are RelativeLayouts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_choose:
                showMenu((RelativeLayout) v);

                break;
            case R.id.rl_default:
                check((RelativeLayout) v);
                break;
            case R.id.rl_sales:
                check((RelativeLayout) v);
                break;
            case R.id.rl_price:
                check((RelativeLayout) v);
                break;
            // Reset drops every drawer filter and reloads. Because IndiceLoaded is cleared, the
            // response replaces the drawer rows and their labels.
            case R.id.clearn:
                clearnIndiceLoaded();
                drawer_layout.closeDrawer(Gravity.LEFT);
                refreshLayout.autoRefresh();


                break;
            // OK keeps the filters already written into searchParams by the popups and just runs
            // page 1 again.
            case R.id.ok:

                drawer_layout.closeDrawer(Gravity.LEFT);
                refreshLayout.autoRefresh();

                break;
        }
    }

    /**
     * Swaps in a new CateId and clears the price range, so every drawer filter is dropped before
     * the next request.
     */
    void  clearnIndiceLoaded(){
        SearchParams.CateId cateId = new SearchParams.CateId();
        searchParams.cateId=cateId;
        searchParams.StartPrice="";
        searchParams.EndPrice="";
        IndiceLoaded=false;
    }

    /**
     * Row holder for one category entry in the indexed popup.
     */
    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tv;

        public ContentVH(View itemView) {
            super(itemView);

            tv = (TextView) itemView.findViewById(R.id.tv_name);
        }

    }

    /**
     * Holder for the letter header rows in the indexed popup.
     */
    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);

            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }

    }
    /**
     * Feeds CategoriesItem entries to the IndexableLayout. The library asks for title views for
     * letter headers and for content views for entries, and the two holder types must match what
     * each create method returns.
     */
    public class CityAdapter extends IndexableAdapter<SearchItem.SearchData.Indices.Categories.CategoriesItem> {
        private LayoutInflater mInflater;

        public CityAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.title_ly, parent, false);
            return new IndexVH(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.sp_list_item, parent, false);

            return new ContentVH(view);
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            IndexVH vh = (IndexVH) holder;

            vh.tv.setText(indexTitle);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, SearchItem.SearchData.Indices.Categories.CategoriesItem entity) {
            ContentVH vh = (ContentVH) holder;

            vh.tv.setText(entity.title);
        }
    }

    /**
     * One preset price range in the price popup; check marks the single highlighted row.
     */
    class PriceItem{
        public String price;
        public boolean check;

    }
    /**
     * Shows the preset ranges. Tapping one clears every other check and copies its bounds into the
     * popup's two price fields.
     */
    class PriceAdapter extends RecyclerView.Adapter<PriceVH>{
        List<PriceItem> prices;
        public PriceAdapter(List<PriceItem> prices) {
            this.prices=prices;
        }

        @Override
        public PriceVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PriceVH(View.inflate(SearchActivity.this,R.layout.price_item,null));
        }

        @Override
        public void onBindViewHolder(PriceVH holder, final int position) {
            PriceItem priceItem = prices.get(position);
            holder.price.setText(priceItem.price);
            if (priceItem.check){
                holder.price_check.setBackgroundResource(R.drawable.ok);

            }else {
                holder.price_check.setBackground(new BitmapDrawable());
            }

            // The click listener captures the bind-time position, so it is valid only while the
            // list is not reordered, which never happens here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (PriceItem item: prices) {
                        item.check=false;
                    }

                    prices.get(position).check=true;

                    // Only a label with exactly one hyphen fills the fields. For example,
                    // "100-200" splits into 100 and 200. The list is redrawn only in that case.
                    String[] split = prices.get(position).price.split("-");
                    if (split.length==2){
                        start_price.setText(split[0]+"");
                        end_price.setText(split[1]+"");
                        notifyDataSetChanged();
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return prices.size();
        }
    }
    /**
     * Holder for one preset range row: its label and the check image.
     */
    class PriceVH extends RecyclerView.ViewHolder{
        TextView price;
        ImageView price_check;
        public PriceVH(View itemView) {
            super(itemView);
           price= (TextView) itemView.findViewById(R.id.tv_price);
            price_check= (ImageView) itemView.findViewById(R.id.price_check);
        }
    }

}
