/*
 * Shows firms as a three-column grid grouped under index titles, with the group lettered 热 pinned
 * as a header above them. onCreate sets up the indexable layout and the adapter, then getList
 * posts to URLManager.ultimate. The response is parsed with Gson into Ultimate and flattened into
 * the adapter, and a header is added from the 热 group. Tapping a firm opens ShopListActivity with
 * that firm's id. The adapter must exist before getList runs, because the response callback writes
 * into it.
 */
package com.example.king.kbwind.ui.ultimate;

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

import com.bumptech.glide.Glide;
import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.Ultimate;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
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
 * Registers the route name ultimate, so the activity router can open this screen by that name as
 * well as by an explicit Intent.
 */
@Router("ultimate")
public class UltimateActivity extends BaseActivity {

    private IndexableLayout indexableLayout;
    /**
     * Created in onCreate but filled only when the network response arrives; until then the grid
     * stays empty.
     */
    private UltimateAdapter adapter;
    private LinearLayout linearLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initContentView(R.layout.ultimate_act);
        indexableLayout = view.findViewById(R.id.indexableLayout);
        // Draws a divider after each item along the vertical axis, so with the three-column grid
        // set next, each cell gets its own bottom line.
        indexableLayout.getRecyclerView().addItemDecoration(
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        indexableLayout.setLayoutManager(new GridLayoutManager(this, 3));
        // 设置索引排序的比较模式
        indexableLayout.setCompareMode(0);

        // Pinyin is configured with the city lexicon before the adapter receives any data, so any
        // pinyin conversion of entries already has the dictionary.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)));// 初始化TinyPinyin
        adapter = new UltimateAdapter(this);
        indexableLayout.setAdapter(adapter);
        // Called last because its callback uses indexableLayout and adapter, which are assigned
        // above.
        getList();
    }
    /**
     * Posts to URLManager.ultimate. On success it fills the list, sets the click handlers and adds
     * the hot header; onFailure does nothing, so a failed request leaves the grid empty.
     */
    private void getList(){
        GETOK getok=new GETOK();
        getok.buildAndPost(UltimateActivity.this, URLManager.ultimate, new ProcessResponeListener() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(String respone) {
                Log.e("home",respone);
                Gson gson=new Gson();
                Ultimate sp=gson.fromJson(respone,Ultimate.class);
                List<Ultimate.Firms> firms=sp.data;
                ArrayList<Ultimate.Firms.Item> item=new ArrayList<>();
                // Starts at index 1, so the group at index 0 of data never enters the indexed
                // list, and later groups are appended in order. Example: groups of 2, 5 and 3
                // items give 8 items (5 + 3). With one group or none, the list stays empty.
                for(int i=1;i<firms.size();i++){
                    for(Ultimate.Firms.Item u:firms.get(i)._Firms){
                        item.add(u);
                    }
                }
                // Passes the flat list to the adapter, which groups and orders it under index
                // titles; the finish callback adds nothing.
                adapter.setDatas(item, new IndexableAdapter.IndexCallback<Ultimate.Firms.Item>() {
                    @Override
                    public void onFinished(List<EntityWrapper<Ultimate.Firms.Item>> datas) {

                    }

                });
                indexableLayout.setOverlayStyle_Center();
                adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<Ultimate.Firms.Item>() {
                    @Override
                    public void onItemClick(View v, int originalPosition, int currentPosition, Ultimate.Firms.Item entity) {

                        // The firm's id is sent as the shopId extra for ShopListActivity to read.
                        Intent intent=new Intent(UltimateActivity.this,ShopListActivity.class);
                        intent.putExtra("shopId",entity.id);
                        startActivity(intent);
                    }
                });

                adapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
                    @Override
                    public void onItemClick(View v, int currentPosition, String indexTitle) {

                    }
                });

                // Adds a header section whose index and title are both 热. It holds the items of
                // the 热 group taken from the full data, so that group is read even when it sits at
                // index 0, which the loop above skips.
                SimpleHeaderAdapter mHotCityAdapter = new SimpleHeaderAdapter<>(adapter, "热", "热", iniyHotCityDatas(firms));
                indexableLayout.addHeaderAdapter(mHotCityAdapter);
            }
        });
    }

    /**
     * Binds Ultimate.Firms.Item to two kinds of rows: index title rows inflated from title_ly and
     * firm cells inflated from ultimate_list_item.
     */
    public class UltimateAdapter extends IndexableAdapter<Ultimate.Firms.Item> {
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
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Ultimate.Firms.Item entity) {
            ContentVH vh = (ContentVH) holder;
            // FIT_XY stretches each logo to fill its cell, so logos of any aspect ratio end up the
            // same size.
            vh.logo.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(UltimateActivity.this).load(entity.fL_Logo).into(vh.logo);
            vh.tv.setText(entity.signName);
        }
    }
    /**
     * Scans the groups in order and returns the items of the first one whose letter equals 热,
     * stopping there. If no group matches, it returns an empty list and the header shows no items.
     */
    private List<Ultimate.Firms.Item> iniyHotCityDatas(List<Ultimate.Firms> categories) {
        List<Ultimate.Firms.Item> list = new ArrayList<>();
        for(Ultimate.Firms categorie:categories){
            if (("热".equals(categorie.letter))) {
                list.addAll(categorie._Firms);
                break;
            }
        }

        return list;
    }

    /**
     * Looks up the title and logo views of one firm cell once, when the holder is created, so
     * binding does not repeat findViewById.
     */
    private class ContentVH  extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView logo;
        public ContentVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_title);
            logo = itemView.findViewById(R.id.img_logo);

        }


    }

    /**
     * Holds the text view of one index title row, filled with the index title on bind.
     */
    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;
        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_index);
        }
    }

}
