/*
 * Shows the signed-in user's favorite shops as a paged list that supports pull-to-refresh and
 * load-more, and opens a shop's listing screen when a row is tapped. It uses the same request and
 * response flow as the product favorites list, with FavoType "2" and shop fields taken from each
 * FVProduct.Product. onViewCreated builds the views and listeners, then makes the first request.
 * Each trigger records its kind in CURRENT and its page in PageIndex before calling
 * GetUserFavorite, whose callback uses CURRENT to replace rows, append rows or show the empty
 * pane.
 */
package com.example.king.kbwind.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.FVProduct;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseFragment;
import com.example.king.kbwind.ui.product.SearchActivity;
import com.example.king.kbwind.ui.product.ShopListActivity;
import com.example.king.kbwind.utils.TypeUtils;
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

public class FVShopFragment extends BaseFragment {

    AccountManager accountManager;
    RecyclerView recyclerView;
    /**
     * Rows shared by the adapter and the click handler; each entry is one favorite shop even
     * though its type is FVProduct.Product.
     */
    List<FVProduct.Product> productItemList;
    SearchItemAdapter adapter;
    /**
     * Loading shows until the first answer arrives; the result pane shows once there are rows; the
     * empty pane shows when the first load fails or a first load or refresh returns no rows.
     */
    ViewGroup loading_view, result_view,empty_view;
    RefreshLayout refreshLayout;

    // load states stored in CURRENT
    final int Refresh = 1;
    final int LOADMORE = 2;
    final int NEWLOADING = 3;
    final int NOSTATE = 4;
    boolean IndiceLoaded = false;
    /**
     * Written by each trigger just before its request and read inside the callbacks, so the most
     * recently set state decides how a response is applied.
     */
    int CURRENT = NOSTATE;
    /**
     * Page sent to the server, starting at 1. For example, a first load and then one load-more ask
     * for pages 1 and 2, and a refresh returns to 1.
     */
    int PageIndex = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.fv_shop_fragment, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must exist before the first GetUserFavorite call, which reads the stored user through
        // it.
        accountManager = new AccountManager(getContext());
        loading_view = (ViewGroup) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        result_view = (ViewGroup) view.findViewById(R.id.result_view);
        empty_view = (ViewGroup) view.findViewById(R.id.empty_view);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        productItemList = new ArrayList<>();
        adapter = new SearchItemAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new SearchActivity.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click passes shopId, not productId, so ShopListActivity receives the shop
                // behind the tapped row.
                FVProduct.Product productItem = productItemList.get(position);
                Intent intent = new Intent(getActivity(), ShopListActivity.class);
                intent.putExtra("shopId", productItem.shopId);
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The state is set before the call so that a non-empty answer clears the list
                // before adding rows. finishRefresh(1000) hides the header after 1000 ms
                // regardless of the response.
                CURRENT = Refresh;
                refreshlayout.finishRefresh(1000);
                PageIndex = 1;
                GetUserFavorite();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // PageIndex is raised first so the request asks for the next page; a non-empty
                // answer is appended.
                CURRENT = LOADMORE;
                refreshlayout.finishLoadMore(1000);
                PageIndex++;
                GetUserFavorite();
            }
        });
        // The NEWLOADING state makes a failure or an empty first answer switch from the loading
        // pane to the empty pane.
        CURRENT = NEWLOADING;
        GetUserFavorite();
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * FavoType "2" selects shop favorites on the same endpoint. When no user is stored, no request
     * is made and the panes stay as they are.
     */
    void GetUserFavorite( ){
        User user = accountManager.readUser();
        if(user != null){
            GETOK getok = new GETOK();
            getok.addParams("UserId",user.user.userId);
            getok.addParams("Token",user.token);
            getok.addParams("FavoType","2");
            getok.addParams("PageIndex",PageIndex + "");

            getok.buildAndPost(getActivity(), URLManager.GetUserFavorite, new ProcessResponeListener() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The error message is always shown, but only a first load changes panes; a
                    // failed refresh or load-more keeps the current rows.
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    if (CURRENT == NEWLOADING) {
                        loading_view.setVisibility(View.INVISIBLE);
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResponse(String respone) {
                    Log.e(getClass().getSimpleName(), respone);
                    Gson gson = new Gson();
                    // If data has rows, the result pane is shown and the rows are appended, except
                    // that a refresh clears the list first. For example, 8 rows followed by a
                    // 5-row load-more gives 13.
                    FVProduct searchItem = gson.fromJson(respone, FVProduct.class);
                    if(searchItem.data != null && searchItem.data.size() > 0){
                        loading_view.setVisibility(View.INVISIBLE);
                        result_view.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.INVISIBLE);
                        if (CURRENT == Refresh) {
                            productItemList.clear();
                        }
                        productItemList.addAll(searchItem.data);

                        adapter.notifyDataSetChanged();
                    }else {
                        // An empty load-more keeps the current rows; an empty first load or
                        // refresh clears them and shows the empty pane.
                        if(CURRENT==Refresh||CURRENT==NEWLOADING){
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
    }
    private class ContentIemVH extends RecyclerView.ViewHolder {

        ImageView  logo;
        TextView  tv_name,  tv_count;
        TextView shop_type;

        public ContentIemVH(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            shop_type = (TextView) itemView.findViewById(R.id.shop_type);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);

        }
    }

    /**
     * Row views are built from fv_shop_list_item, and the adapter itself handles their clicks,
     * passing the bound position read from the view's tag.
     */
    class SearchItemAdapter extends RecyclerView.Adapter<ContentIemVH> implements View.OnClickListener {

        private SearchActivity.OnItemClickListener mOnItemClickListener = null;

        @Override
        public ContentIemVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.fv_shop_list_item, null);
            view.setOnClickListener(this);
            return new ContentIemVH(view);
        }

        @Override
        public void onBindViewHolder(ContentIemVH holder, int position) {
            FVProduct.Product item = productItemList.get(position);
            // fL_Logo is trimmed before loading, and the image goes into the view looked up as
            // logo.
            Glide.with(getContext()).load(item.fL_Logo.trim()).into(holder.logo);

            holder.tv_name.setText(item.shopName);
            holder.shop_type.setText(item.shopType);
             // The background is chosen by TypeUtils from shopTypeId; the label text comes from
             // shopType.
             holder.shop_type.setBackground(TypeUtils.getTypeBackgroudById(getContext(),item.shopTypeId));

            // Set on every bind, so a recycled row reports its current position when clicked.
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
                // The cast depends on the Integer tag written in onBindViewHolder; nothing happens
                // if no listener is set.
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }
}
