/*
 * A form row for choosing several brand categories from an indexed two-column popup, storing the
 * chosen category ids as one comma-separated value. setList flattens the brands' categories into
 * itms_categories and builds the popup. show opens it, and the OK button joins the ticked ids and
 * passes them to setV. setV is the one place that turns the id string back into tick flags,
 * checkeds and the shown titles, so it must run after setList; otherwise no category can match and
 * the label stays empty. The check flags live on the category objects themselves, which the
 * adapter also reads.
 */
package com.example.king.kbwind.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.king.kbwind.R;
import com.example.king.kbwind.mode.AuthInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

public class FormBrandSelect extends RelativeLayout implements View.OnClickListener, KV {
    TextView tv_name;
    Button bt_upload;
    TextView tv_brandName;
    String k;
    String v;
    Context mContext;
    PopupWindow popupWindow;
    /**
     * Captured in the constructor, before this view has a parent, so it is this view itself;
     * showAtLocation uses it to reach the window when the popup opens.
     */
    View parent;

    /**
     * Every category of every brand passed to setList, in brand order; this is also the adapter's
     * data.
     */
    List<AuthInfo.AuthInfoData.Brand.Categories> itms_categories;
    /**
     * The ticked categories, kept in step with each entity's check flag; the OK button builds the
     * value from this list.
     */
    List<AuthInfo.AuthInfoData.Brand.Categories> checkeds;

    BrandAdapter adapter;

    public FormBrandSelect(Context context, String string) {
        super(context);
        initView(context);
        setName(string);
        parent = getRootView();
        checkeds = new ArrayList<>();
        itms_categories = new ArrayList<>();
        // Created here so that setV can refresh it even before setList has attached it to the
        // popup.
        adapter = new FormBrandSelect.BrandAdapter(getContext());
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.form_brand_layout, this);
        mContext = context;
        tv_name = (TextView) findViewById(R.id.tv_name);
        bt_upload = (Button) findViewById(R.id.bt_upload);
        bt_upload.setOnClickListener(this);
        tv_brandName = (TextView) findViewById(R.id.tv_brandName);
    }

    public void setName(String string) {
        tv_name.setText(string);
    }

    public FormBrandSelect setK(String v) {
        k = v;
        return this;
    }

    @Override
    public String getK() {
        return k;
    }

    @Override
    public FormBrandSelect setV(String string) {
        v = string;
        // Ticks the categories of the value, so that the popup adds to them.
        List<String> ids = TextUtils.isEmpty(v) ? new ArrayList<String>() : Arrays.asList(v.split(","));
        checkeds.clear();
        for (AuthInfo.AuthInfoData.Brand.Categories item : itms_categories) {
            item.check = ids.contains(item.id);
            if (item.check) checkeds.add(item);
        }
        adapter.notifyDataSetChanged();
        // Titles come from itms_categories, so ids not in that list are left out of the label.
        String name = findNameById(v);
        tv_brandName.setText(name);
        return this;
    }

    @Override
    public String getV() {
        return TextUtils.isEmpty(v)?"":v;
    }

    /**
     * Each call appends to itms_categories without clearing it and replaces the popup, so a second
     * call duplicates every category.
     */
    public void setList(List<AuthInfo.AuthInfoData.Brand> list){
        showCarModelPopupWindow(list);
    }



    String findNameById(String ids) {
        String name;
        // Titles are collected in list order, not in the order of the ids. For example, with
        // categories [1:A, 3:C] the ids "3,1" give "A,C", and a repeated id adds its title twice.
        if (!TextUtils.isEmpty(ids)) {
            StringBuilder sb = new StringBuilder("");
            String select[] = ids.split(",");
            if (itms_categories != null && itms_categories.size() > 0) {
                for (AuthInfo.AuthInfoData.Brand.Categories items : itms_categories) {
                    for (String id : select) {
                        if (id.equals(items.id)) {
                            sb.append(items.title + ",");
                        }
                    }
                }
            }
            // 去掉末尾的逗号（无匹配项时为空）
            name = sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
        } else {
            name = "必填项";
        }
        return name;
    }

    @Override
    public void onClick(View v) {
        show();
    }

    /**
     * 创建品牌选择的popupWindow
     */
    private void showCarModelPopupWindow(List<AuthInfo.AuthInfoData.Brand> list) {

        View view = View.inflate(getContext(), R.layout.brand_select_layout, null);
        IndexableLayout indexableLayout = (IndexableLayout) view.findViewById(R.id.indexableLayout);
        for (AuthInfo.AuthInfoData.Brand items : list) {
            // _Categories must be non-null for every brand, or this loop throws
            // NullPointerException.
            for (AuthInfo.AuthInfoData.Brand.Categories Categories : items._Categories) {
                itms_categories.add(Categories);
            }
        }
        ((TextView) view.findViewById(R.id.title_text)).setText("选择品牌");
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 这样设置才能点击屏幕外dismiss窗口
        popupWindow.setFocusable(true);         // 获取焦点
        popupWindow.setOutsideTouchable(true);  // 设置允许在外点击消失
        // Lays the categories out in two columns.
        indexableLayout.setLayoutManager(new GridLayoutManager(getContext(), 2));
        indexableLayout.setCompareMode(0);

        indexableLayout.setAdapter(adapter);
        adapter.setDatas(itms_categories);
        indexableLayout.setOverlayStyle_Center();

        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<AuthInfo.AuthInfoData.Brand.Categories>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, AuthInfo.AuthInfoData.Brand.Categories entity) {
                // Toggles the flag and keeps checkeds in step, so checkeds holds the ticked
                // entities: those of the value first, then the others in click order.
                if (entity.check) {
                    checkeds.remove(entity);
                    entity.check = false;
                } else {
                    checkeds.add(entity);
                    entity.check = true;
                }
                // Redraws the grid so the toggled cell's background follows its flag.
                adapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are joined in checkeds order. With no ticks the value becomes "" and the
                // label shows the placeholder. A single id "5" gives "5,", whose length of 2
                // passes the test below and is trimmed to "5".
                StringBuilder sb = new StringBuilder("");
                for (AuthInfo.AuthInfoData.Brand.Categories item : checkeds) {
                    sb.append(item.id + ",");
                }
                String newV = "";
                if (sb.length() > 1) {
                    newV = sb.toString().substring(0, sb.toString().length() - 1);
                }
                // setV rebuilds checkeds from the new ids in list order, so the click order is not
                // kept after OK.
                setV(newV);
                popupWindow.dismiss();
            }
        });

        view.findViewById(R.id.no).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every tick but neither closes the popup nor changes the value; only OK
                // does that.
                for (AuthInfo.AuthInfoData.Brand.Categories item : itms_categories) {
                    item.check = false;
                }
                checkeds.clear();
                adapter.notifyDataSetChanged();

            }
        });


        view.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setV. Ticks changed since the last OK stay on the
                // entities and in checkeds and show again next time, while v keeps its old value.
                popupWindow.dismiss();
            }
        });

    }

    public void show() {
        // Does nothing until setList has built the popup.
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);
        }
    }


    /**
     * Binds the categories to the indexed list. Title rows show the index title, and content rows
     * show a category title with its tick state.
     */
    public class BrandAdapter extends IndexableAdapter<AuthInfo.AuthInfoData.Brand.Categories> {
        private LayoutInflater mInflater;

        public BrandAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.title_ly, parent, false);
            return new FormBrandSelect.IndexVH(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.sp_list_item, parent, false);
            return new FormBrandSelect.ContentVH(view);
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            FormBrandSelect.IndexVH vh = (FormBrandSelect.IndexVH) holder;
            vh.tv.setText(indexTitle);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, AuthInfo.AuthInfoData.Brand.Categories entity) {
            FormBrandSelect.ContentVH vh = (FormBrandSelect.ContentVH) holder;
            vh.tv.setText(entity.title);

            // Both branches set a background because rows are recycled and would otherwise keep
            // another category's colour.
            if (entity.check) {
                vh.itemView.setBackgroundResource(R.color.colorPrimary);
            } else {
                vh.itemView.setBackgroundResource(R.drawable.select);
            }
        }
    }


    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tv;

        public ContentVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_name);

        }

    }
}
