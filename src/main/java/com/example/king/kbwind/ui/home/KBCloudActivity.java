/*
 * Shows a pinyin-indexed three-column grid of KBCloud items fetched from the server, and routes
 * taps on them. getList sends the stored user's id and token when a user is saved. It parses the
 * reply with Gson, flattens every firm group except the first into one list for UltimateAdapter,
 * and adds a header built from the group lettered "热". The fetch runs from onCreate and again on
 * every onResume, and each run replaces the adapter data, the click listeners and the header. A
 * tap opens LoginActivity when no user is stored; otherwise it opens ShopListActivity if the
 * item's cbAuth allows it.
 */
package com.example.king.kbwind.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.example.king.kbwind.mode.KBCloud;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.ui.account.LoginActivity;
import com.example.king.kbwind.ui.product.ShopListActivity;
import com.github.mzule.activityrouter.annotation.Router;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

import okhttp3.Call;

/**
 * Registers the screen under the route name "kbcloud", so the activity router can open it by that
 * name instead of by class.
 */
@Router("kbcloud")
public class KBCloudActivity extends BaseActivity {

    private IndexableLayout indexableLayout;
    private UltimateAdapter adapter;
    AccountManager accountManager;
    private LinearLayout linearLayout;
    /**
     * Header currently attached to indexableLayout, kept so the next fetch can remove it before
     * adding its replacement.
     */
    private SimpleHeaderAdapter mHotCityAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initContentView(R.layout.ultimate_act);
        setTitleText("专属云");
        indexableLayout = (IndexableLayout) view.findViewById(R.id.indexableLayout);
        // DividerItemDecoration with VERTICAL draws a line below each child; the grid manager on
        // the next line puts three items per row.
        indexableLayout.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        indexableLayout.setLayoutManager(new GridLayoutManager(this,3));
        indexableLayout.setCompareMode(0);
        // Configures TinyPinyin with the city-name lexicon before any data reaches the adapter, so
        // the pinyin used to sort and index entries comes from that configuration.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));

        adapter = new UltimateAdapter(this);
        indexableLayout.setAdapter(adapter);
        accountManager = new AccountManager(this);
        getList();
    }
    /**
     * With no stored user the request carries no UserId or Token, so the list still loads for
     * guests.
     */
    private void getList(){
        GETOK post=new GETOK();
        User user=accountManager.readUser();
        if(user!=null){
            post.addParams("UserId",user.user.userId);
            post.addParams("Token",user.token);
        }
        post.buildAndPost(this, URLManager.KBCloud, new ProcessResponeListener() {
            @Override
            public void onResponse(String respone) {
                Log.e("home",respone);
                Gson gson=new Gson();
                KBCloud sp=gson.fromJson(respone, KBCloud.class);
                // A null parse result or missing data returns early, leaving the previously shown
                // list, listeners and header as they were.
                if(sp==null||sp.data==null) return;
                List<KBCloud.Firms> firms=sp.data;
                ArrayList<KBCloud.Firms.Item> items=new ArrayList<>();
                // Starts at index 1, so the first group never enters the indexed grid; with groups
                // [G0, G1, G2] only the items of G1 then G2 are added, in order.
                for(int i=1;i<firms.size();i++){
                    for(KBCloud.Firms.Item item:firms.get(i)._KBCloud){
                        items.add(item);
                    }
                }
                // setDatas hands the flat list to the indexer, which sorts and groups it by
                // pinyin; the callback fires when that finishes and does nothing here.
                adapter.setDatas(items, new IndexableAdapter.IndexCallback<KBCloud.Firms.Item>() {
                    @Override
                    public void onFinished(List<EntityWrapper<KBCloud.Firms.Item>> datas) {
                        // 数据处理完成后回调(此时数据已经按照拼音A-Z排序了)
                    }
                });
                indexableLayout.setOverlayStyle_Center();
                adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<KBCloud.Firms.Item>() {
                    @Override
                    public void onItemClick(View v, int originalPosition, int currentPosition, KBCloud.Firms.Item entity) {

                        // Login is checked at tap time, so a user who logs out after the list
                        // loaded is still sent to LoginActivity.
                        if(accountManager.readUser()==null){
                            startActivity(new Intent(KBCloudActivity.this,LoginActivity.class));
                        }else {

                            // A cbAuth of 0 refuses the tap with a toast; any other value opens
                            // ShopListActivity with the item's id under the "shopId" extra.
                            if(entity.cbAuth==0){
                                Toast.makeText(KBCloudActivity.this, "抱歉，您没有权限访问此专属云！", Toast.LENGTH_SHORT).show();
                            }else {
                                Intent intent = new Intent(KBCloudActivity.this, ShopListActivity.class);
                                intent.putExtra("shopId", entity.id);
                                startActivity(intent);
                            }
                        }
                    }
                });

                adapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
                    @Override
                    public void onItemClick(View v, int currentPosition, String indexTitle) {
                    }
                });

                // Removing the previous header first keeps repeated fetches (onCreate plus every
                // onResume) from stacking duplicate "热" headers.
                if (mHotCityAdapter != null) indexableLayout.removeHeaderAdapter(mHotCityAdapter);
                // "热" serves as both index letter and header title; the header shows the items of
                // the first group with that letter, or nothing if no group matches.
                mHotCityAdapter = new SimpleHeaderAdapter<>(adapter, "热", "热", iniyHotCityDatas(firms));
                indexableLayout.addHeaderAdapter(mHotCityAdapter);



            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(KBCloudActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns a new list holding the items of the first group whose letter equals "热"; the break
     * ignores later matches, and an empty input gives an empty list.
     */
    private  List<KBCloud.Firms.Item> iniyHotCityDatas(List<KBCloud.Firms> categories) {
        List<KBCloud.Firms.Item> list = new ArrayList<>();

        for (KBCloud.Firms categorie : categories) {
            if ("热".equals(categorie.letter)) {
                list.addAll(categorie._KBCloud);
                break;
            }
        }

        return list;
    }
    /**
     * Refetches each time the screen returns to the front, for example after LoginActivity, so the
     * grid, the cbAuth values and the header reflect the current login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getList();
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView logo;

        public ContentVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_title);
            logo = (ImageView) itemView.findViewById(R.id.img_logo);
        }
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     * Titles use title_ly with IndexVH and entries use ultimate_list_item with ContentVH; the bind
     * methods cast holders to these types, so each create method must stay paired with its bind.
     */
    public class UltimateAdapter extends IndexableAdapter<KBCloud.Firms.Item> {
        private LayoutInflater mInflater;
        public UltimateAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.title_ly, parent, false);
            return new IndexVH(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.ultimate_list_item, parent, false);
            return new ContentVH(view);
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            IndexVH vh = (IndexVH) holder;
            vh.tv.setText(indexTitle);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, KBCloud.Firms.Item entity) {
            ContentVH vh = (ContentVH) holder;
            // FIT_XY stretches the logo to the view's bounds regardless of aspect ratio; Glide
            // then loads cD_Logo asynchronously into the recycled ImageView.
            vh.logo.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(KBCloudActivity.this).load(entity.cD_Logo).into(vh.logo);
            vh.tv.setText(entity.signName);

        }
    }
}
