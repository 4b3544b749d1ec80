/*
 * Builds a two-pane spare-parts browser: a left column of type titles and an alphabetically
 * indexed item list on the right. onCreateView wires the IndexableLayout to a CityAdapter and
 * configures Pinyin, and onViewCreated fires a single request to the spareparts endpoint. The
 * reply fills the list from the first type and adds a "热" header built from that type's "热"
 * category. It also creates one clickable title per type, and clicking a title swaps both the list
 * and the header. The fields items and currentAdapter are rewritten by those click handlers, so
 * they only hold valid data after the first reply has arrived.
 */
package com.example.king.kbwind.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.SpareParts;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseFragment;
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

public class FindsparepartsFragment extends BaseFragment {
    private IndexableLayout indexableLayout;
    private CityAdapter adapter;
    /**
     * This is the header adapter currently attached to the layout. It is kept so that a type
     * switch can remove exactly this one before adding its replacement; otherwise "热" headers
     * would pile up.
     */
    private SimpleHeaderAdapter currentAdapter;
    private LinearLayout linearLayout;
    EditText ed_title;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fr_2, null);
        //bind
        indexableLayout = (IndexableLayout) view.findViewById(R.id.indexableLayout);
        indexableLayout.getRecyclerView().addItemDecoration(new DividerItemDecoration(getContext(), LinearLayout.VERTICAL));
        indexableLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        //setting
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(getContext())));
        indexableLayout.setCompareMode(0);
        //set Adapter
        adapter = new CityAdapter(getContext());
        indexableLayout.setAdapter(adapter);
        linearLayout = (LinearLayout) view.findViewById(R.id.leftmenu);
        ed_title = (EditText) view.findViewById(R.id.ed_title);
        ed_title.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 回车键事件
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    // 先隐藏键盘
                    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // The keywords are trimmed but not checked, so an empty box still opens
                    // SearchActivity with an empty string.
                    String keywords = ed_title.getText().toString().trim();
                    Intent intent=new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("keywords",keywords);
                    startActivity(intent);
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initPost();
    }

    /**
     * This is the flattened list of every non-"热" item for the selected type. The same instance is
     * cleared and refilled whenever a type title is clicked.
     */
    List<SpareParts.Type.Categories.Item> items ;
    /**
     * Holds the "热" items of the first type, used only for the header attached by the first reply.
     */
    List<SpareParts.Type.Categories.Item> hotCityDatas;
    private void initPost() {
        GETOK getok=new GETOK();
        getok.buildAndPost(getActivity(), URLManager.spareparts, new ProcessResponeListener() {
            @Override
            public void onResponse(String respone) {
                // Returns early if the fragment has been detached, since the code below needs
                // getContext and getResources.
                if (!isAdded()) return;
                Log.e("home", respone);
                Gson gson = new Gson();
                final SpareParts sp = gson.fromJson(respone, SpareParts.class);
                // Only the first type fills the list at first, which matches the first left-column
                // title being colored as selected when i is 0.
                List<SpareParts.Type.Categories> categories = sp.data.get(0).letter_Categories;
                items = new ArrayList<>();
                for (SpareParts.Type.Categories categorie:categories) {
                    // The "热" category is skipped here so that it appears only as the header, not
                    // also as an index group. For example, letters "热", "A" and "B" produce a list
                    // of just the A and B items.
                    if (!"热".equals(categorie.letter))
                    for (SpareParts.Type.Categories.Item item:categorie._Categories){
                        items.add(item);
                    }
                }
                // The completion callback is empty, so nothing waits for the indexing to finish.
                adapter.setDatas(items, new IndexableAdapter.IndexCallback<SpareParts.Type.Categories.Item>() {
                    @Override
                    public void onFinished(List<EntityWrapper<SpareParts.Type.Categories.Item>> datas) {
                        //数据处理完成后回调
                    }
                });
                indexableLayout.setOverlayStyle_Center();
                // Tapping an item opens SearchActivity with "from" set to "DefaultList" and the
                // item's title as keywords. Tapping an index title does nothing.
                adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<SpareParts.Type.Categories.Item>() {
                    @Override
                    public void onItemClick(View v, int originalPosition, int currentPosition, SpareParts.Type.Categories.Item entity) {
                        Intent intent=new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra("from","DefaultList");
                        intent.putExtra("keywords",entity.title);
                        startActivity(intent);
                    }
                });
                adapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
                    @Override
                    public void onItemClick(View v, int currentPosition, String indexTitle) {
                    }
                });
                // The header takes "热" both as its index letter and as its title, so it sits under
                // that entry in the index bar.
                hotCityDatas = iniyHotCityDatas(categories);
                currentAdapter = new SimpleHeaderAdapter<>(adapter, "热", "热", hotCityDatas);
                indexableLayout.addHeaderAdapter(currentAdapter);
                final SparseArray<ArrayList<String>> datas = new SparseArray<>();
                for (int i = 0; i < sp.data.size(); i++) {
                    // Each type gets one TextView followed by a 5px divider View, so the column
                    // alternates title, divider, title. reset relies on instanceof to skip the
                    // dividers.
                    final TextView tv = (TextView) View.inflate(getContext(), R.layout.tv_left, null);
                    if(i==0){
                        tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    tv.setText(sp.data.get(i).title);
                    // The loop index is copied into a final variable so that the click listener
                    // can use it to pick its own type.
                    final int finalI = i;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // reset turns every title black, and then only the clicked title is
                            // colored, so exactly one title stays highlighted.
                            reset();
                            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                            List<SpareParts.Type.Categories> categories = sp.data.get(finalI).letter_Categories;
                           // The shared items list is refilled in place. For example, tapping the
                           // third title rebuilds it from sp.data.get(2) minus its "热" category.
                           items.clear();
                            for (SpareParts.Type.Categories categorie:categories) {
                                if (!"热".equals(categorie.letter))
                                for (SpareParts.Type.Categories.Item item:categorie._Categories){
                                    items.add(item);
                                }
                            }
                            // The order matters: build the new header from this type's "热" items,
                            // remove the old one through currentAdapter, add the new one, and
                            // remember it so that the next click removes it.
                            SimpleHeaderAdapter newAdapter = new SimpleHeaderAdapter<>(adapter, "热",  "热",iniyHotCityDatas(sp.data.get(finalI).letter_Categories));
                            indexableLayout.removeHeaderAdapter(currentAdapter);
                            indexableLayout.addHeaderAdapter(newAdapter);
                            currentAdapter = newAdapter;
                            adapter.setDatas(items);
                        }
                    });
                    View view=new View(getContext());
                    view.setBackgroundResource(R.color.backgroud);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,5);
                    view.setLayoutParams(params);
                    linearLayout.addView(tv);
                    linearLayout.addView(view);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only shows a toast; the left column and the list stay empty.
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Restores every title to black; the divider Views are not TextViews and are left untouched.
     */
    private void reset() {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {//遍历，逐个恢复
            View childAt = linearLayout.getChildAt(i);
            if(childAt instanceof TextView){
                TextView v=(TextView)childAt;
                v.setTextColor(getResources().getColor(android.R.color.black));
            }
        }
    }
    //取出"热"分类下的条目
    private List<SpareParts.Type.Categories.Item> iniyHotCityDatas(List<SpareParts.Type.Categories> categories) {
        // Returns a new list holding the items of the first category whose letter is "热". The loop
        // breaks at that match, and the list is empty when no such category exists.
        List<SpareParts.Type.Categories.Item> list = new ArrayList<>();
        for (SpareParts.Type.Categories categorie:categories){
            if("热".equals(categorie.letter)){
                list.addAll(categorie._Categories);
                break;
            }
        }
        return list;
    }

    /**
     * Title rows inflate title_ly and show the index letter in tv_index. Content rows inflate
     * sp_list_item and show the item's title in tv_name. Both use the inflater taken from the
     * constructor's context.
     */
    public  class CityAdapter extends IndexableAdapter<SpareParts.Type.Categories.Item> {
        private LayoutInflater mInflater;

        public CityAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            // Passing the parent with attach set to false gives the row layout params from the
            // RecyclerView without adding the row, because RecyclerView attaches it itself.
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
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, SpareParts.Type.Categories.Item entity) {
            ContentVH vh = (ContentVH) holder;
            vh.tv.setText(entity.title);
        }
    }

    // 内容ViewHolder
    private class ContentVH extends RecyclerView.ViewHolder {
        /**
         * Holds the tv_name view of an sp_list_item row, set once in the constructor.
         */
        TextView tv;

        public ContentVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    // Index ViewHolder
    private class IndexVH extends RecyclerView.ViewHolder {
        /**
         * Holds the tv_index view of a title_ly row, set once in the constructor.
         */
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

}
