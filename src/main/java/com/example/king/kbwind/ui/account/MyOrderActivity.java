/*
 * Shows the signed-in user's orders as a paged list, where each order holds a nested list of its
 * products. Pages come from a POST that sends the stored user id, token and page number, and Gson
 * parses the JSON reply into Order. The CURRENT field records whether a request came from the
 * first load, a pull-to-refresh or a load-more. The shared response handler uses it to choose
 * between replacing the list, appending to it, or switching to the empty view. orderInfoList is
 * shared between that handler and OrderAdapter, which is told to redraw after each change.
 */
package com.example.king.kbwind.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.Order;
import com.example.king.kbwind.mode.SearchParams;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.view.RecycleViewDivider;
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

public class MyOrderActivity extends BaseActivity {

    TextView tv_shopName;
    RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    AccountManager accountManager;
    ViewGroup loading_view;
    ViewGroup empty_view;
    ViewGroup result_view;
    OrderAdapter orderAdapter;
    List<Order.OrderInfo> orderInfoList;
    /**
     * Request kinds stored in CURRENT; each listener sets it before calling getOrderList, so the
     * shared response handler knows how to merge the page.
     */
    final int Refresh = 1;
    final int LOADMORE = 2;
    final int NEWLOADING = 3;
    final int NOSTATE = 4;
    int CURRENT = NOSTATE;
    /**
     * The last page that returned orders, starting at 1; load-more asks for the page after it.
     */
    int PageIndex = 1;
    LinearLayout indeView;
    SearchParams searchParams;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initContentView(R.layout.activity_order);
        setTitleText("我的订单");
        this.loading_view = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        this.result_view = view.findViewById(R.id.result_view);
        this.empty_view = view.findViewById(R.id.empty_view);
        indeView = view.findViewById (R.id.index);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        tv_shopName = view.findViewById(R.id.tv_shopName);
        accountManager = new AccountManager (this);
        accountManager.readUser();
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,20, R.color.backgroud));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new OrderAdapter ();
        recyclerView.setAdapter(orderAdapter);
        orderInfoList = new ArrayList<> ();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                CURRENT = Refresh;
                // The header closes after 1000 ms whenever the response arrives, and the page
                // counter resets to 1 so the list starts over.
                refreshlayout.finishRefresh(1000);
                PageIndex = 1;
                getOrderList (PageIndex);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                CURRENT = LOADMORE;
                refreshlayout.finishLoadMore(1000);
                // Example: with PageIndex 2 this asks for page 3, and the counter only moves to 3
                // if that page holds orders, so an empty page 3 is asked for again on the next
                // pull.
                getOrderList (PageIndex + 1);
            }
        });
        // The first load shows only the loading view; the response or failure then swaps it for
        // the results or the empty view.
        CURRENT = NEWLOADING;
        loading_view.setVisibility(View.VISIBLE);
        result_view.setVisibility(View.INVISIBLE);
        empty_view.setVisibility(View.INVISIBLE);
        getOrderList (PageIndex);
    }
    /**
     * The parameter shadows the PageIndex field, which is why the handler writes the field through
     * MyOrderActivity.this.
     */
    public void getOrderList(final int PageIndex){

        // The user is read from storage on every call, and its id and token go with each page
        // request.
        AccountManager accountManager = new AccountManager (this);
        User user = accountManager.readUser();
        GETOK getoK = new GETOK ();
        getoK.addParams("UserId", user.user.userId);
        getoK.addParams("Token", user.token);
        getoK.addParams ("PageIndex",""+PageIndex);
        getoK.buildAndPost(this, URLManager.Order, new ProcessResponeListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(MyOrderActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // A failure after the first load leaves the list already on screen; only the first
                // load falls back to the empty view.
                if (CURRENT == NEWLOADING) {
                    loading_view.setVisibility(View.INVISIBLE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String respone) {
                Gson gson = new Gson ();
                Order order = gson.fromJson(respone, Order.class);
                // A null or empty data list means this page has no orders.
                if (order.data != null && order.data.size() > 0){
                    loading_view.setVisibility(View.INVISIBLE);
                    result_view.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.INVISIBLE);
                    // Refresh replaces the list, while the first load and load-more append; the
                    // first load starts from an empty list anyway.
                    if (CURRENT == Refresh){
                        orderInfoList.clear();
                    }
                    // remember the last page that actually returned data
                    MyOrderActivity.this.PageIndex = PageIndex;
                    orderInfoList.addAll(order.data);
                    orderAdapter.notifyDataSetChanged();
                }else{
                    // An empty load-more page is ignored and the loaded orders stay visible; an
                    // empty first load or refresh clears the list and shows the empty view.
                    if (CURRENT == Refresh || CURRENT == NEWLOADING){
                        orderInfoList.clear();
                        orderAdapter.notifyDataSetChanged();
                        loading_view.setVisibility(View.INVISIBLE);
                        result_view.setVisibility(View.INVISIBLE);
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }
    class VH extends RecyclerView.ViewHolder{
        public TextView tv_no;
        public RecyclerView detals;
        public TextView tv_status;
        public TextView tv_price;
        public TextView tv_wuliu;
        public TextView tv_danhao;
        public VH(View itemView) {
            super(itemView);
            tv_no = itemView.findViewById (R.id.tv_no);
            tv_status = itemView.findViewById (R.id.tv_status);
            tv_price = itemView.findViewById (R.id.tv_price);
            tv_wuliu = itemView.findViewById (R.id.tv_wuliu);
            tv_danhao = itemView.findViewById (R.id.tv_danhao);
            detals = itemView.findViewById (R.id.detals);
            // Each item's nested RecyclerView gets its layout manager only once, here, because
            // holders are reused while their adapter is replaced on every bind.
            detals.setLayoutManager (new LinearLayoutManager (MyOrderActivity.this));
        }
    }

    class OrderAdapter extends RecyclerView.Adapter<VH>{

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH (View.inflate (MyOrderActivity.this,R.layout.orderlist_item,null));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {

            Order.OrderInfo  orderInfo = orderInfoList.get (position);
            holder.tv_no.setText (orderInfo.orderNo);
            holder.tv_price.setText (orderInfo.total);
            holder.tv_danhao.setText (orderInfo.logisticsNo);
            holder.tv_status.setText (orderInfo.statusName);
            holder.tv_wuliu.setText (orderInfo.deliveryName);
            // A new Sub adapter is built on each bind, so a recycled holder shows the products of
            // the order now at this position.
            Sub  sub = new Sub (orderInfo.orderDetails);
            holder.detals.setAdapter (sub);
        }

        @Override
        public int getItemCount() {
            return orderInfoList.size ();
        }
    }

    class VHitem extends RecyclerView.ViewHolder{
       public ImageView logo;
       public TextView  tv_name;
        public VHitem(View itemView) {
            super(itemView);
            logo = itemView.findViewById (R.id.logo);
            tv_name = itemView.findViewById (R.id.tv_name);
        }
    }

    class Sub extends RecyclerView.Adapter<VHitem>{
        List<Order.OrderInfo.Detail>  detailList;
        public Sub(List<Order.OrderInfo.Detail>  detailList){
            this.detailList = detailList;
        }
        @Override
        public VHitem onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VHitem (View.inflate (MyOrderActivity.this,R.layout.orderlist_sub_item,null));
        }

        @Override
        public void onBindViewHolder(VHitem holder, int position) {
            Order.OrderInfo.Detail detail = detailList.get (position);
            // The image address is trimmed before Glide loads it into the product logo.
            Glide.with (MyOrderActivity.this).load (detail.productImg.trim ()).into (holder.logo);
            holder.tv_name.setText (detail.productName);
        }

        @Override
        public int getItemCount() {
            return detailList.size ();
        }
    }
}
