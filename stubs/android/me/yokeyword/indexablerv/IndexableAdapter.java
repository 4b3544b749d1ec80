// Stand-in for indexablerv's IndexableAdapter: sorts the entities by pinyin into A-Z groups (others under #), headers first.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TITLE = 0;
    private static final int CONTENT = 1;
    final List<SimpleHeaderAdapter<T>> headers = new ArrayList<>();
    final List<EntityWrapper<T>> rows = new ArrayList<>();
    private List<T> datas = new ArrayList<>();
    private OnItemContentClickListener<T> contentListener;
    private OnItemTitleClickListener titleListener;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        setDatas(datas, null);
    }

    /**
     * Sorts on the calling thread and calls back before returning, while the library sorts on a
     * worker thread and calls back on the main thread later.
     */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        this.datas = datas;
        List<EntityWrapper<T>> sorted = build();
        if (callback != null) {
            callback.onFinished(sorted);
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentListener = listener;
    }

    public void setOnItemTitleClickListener(OnItemTitleClickListener listener) {
        titleListener = listener;
    }

    List<EntityWrapper<T>> build() {
        List<EntityWrapper<T>> sorted = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            T entity = datas.get(i);
            String pinyin = Pinyin.toPinyin(entity.getFieldIndexBy());
            entity.setFieldPinyinIndexBy(pinyin);
            char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
            String index = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            sorted.add(new EntityWrapper<>(index, null, entity, i, pinyin));
        }
        Collections.sort(sorted, new Comparator<EntityWrapper<T>>() {
            @Override
            public int compare(EntityWrapper<T> a, EntityWrapper<T> b) {
                int c = Boolean.compare(a.index.equals("#"), b.index.equals("#"));
                return c != 0 ? c : a.pinyin.compareTo(b.pinyin);
            }
        });
        rows.clear();
        for (SimpleHeaderAdapter<T> header : headers) {
            rows.add(new EntityWrapper<T>(header.index, header.indexTitle, null, -1, null));
            for (T entity : header.datas) {
                rows.add(new EntityWrapper<>(header.index, null, entity, -1, null));
            }
        }
        String last = null;
        for (EntityWrapper<T> w : sorted) {
            if (!w.index.equals(last)) {
                rows.add(new EntityWrapper<T>(w.index, w.index, null, -1, null));
                last = w.index;
            }
            rows.add(w);
        }
        notifyDataSetChanged();
        return sorted;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).title != null ? TITLE : CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TITLE ? onCreateTitleViewHolder(parent) : onCreateContentViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        EntityWrapper<T> row = rows.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                EntityWrapper<T> w = rows.get(current);
                if (w.title != null && titleListener != null) {
                    titleListener.onItemClick(v, current, w.title);
                } else if (w.title == null && contentListener != null) {
                    contentListener.onItemClick(v, w.originalPosition, current, w.data);
                }
            }
        });
        if (row.title != null) {
            onBindTitleViewHolder(holder, row.title);
        } else {
            onBindContentViewHolder(holder, row.data);
        }
    }

    public interface IndexCallback<T> {
        void onFinished(List<EntityWrapper<T>> datas);
    }

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public interface OnItemTitleClickListener {
        void onItemClick(View v, int currentPosition, String indexTitle);
    }
}
