// Stand-in for indexablerv's IndexableLayout: a RecyclerView with a bar of index letters on the right.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IndexableLayout extends FrameLayout {
    private final RecyclerView recyclerView;
    private final LinearLayout bar;
    private TextView overlay;
    private IndexableAdapter<?> adapter;
    private final Runnable hideOverlay = new Runnable() {
        @Override
        public void run() {
            overlay.setVisibility(GONE);
        }
    };

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView);
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.rows.get(position).title != null ? grid.getSpanCount() : 1;
                }
            });
        }
        recyclerView.setLayoutManager(manager);
    }

    public void setAdapter(IndexableAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                fillBar();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    // One order only: by the pinyin of the whole index field.
    public void setCompareMode(int mode) {
    }

    public void setOverlayStyle_Center() {
        if (overlay == null) {
            overlay = new TextView(getContext());
            overlay.setTextSize(36);
            overlay.setTextColor(Color.WHITE);
            overlay.setBackgroundColor(0x99000000);
            overlay.setPadding(40, 20, 40, 20);
            overlay.setVisibility(GONE);
            addView(overlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public <T extends IndexableEntity> void addHeaderAdapter(SimpleHeaderAdapter<T> header) {
        header.adapter.headers.add(header);
        header.adapter.build();
    }

    public <T extends IndexableEntity> void removeHeaderAdapter(SimpleHeaderAdapter<T> header) {
        header.adapter.headers.remove(header);
        header.adapter.build();
    }

    private void fillBar() {
        bar.removeAllViews();
        for (int i = 0; i < adapter.rows.size(); i++) {
            final String index = adapter.rows.get(i).index;
            if (adapter.rows.get(i).title == null) {
                continue;
            }
            final int position = i;
            TextView letter = new TextView(getContext());
            letter.setText(index);
            letter.setGravity(Gravity.CENTER);
            letter.setPadding(16, 2, 16, 2);
            // Each letter reacts only to a tap, which scrolls its title row to the top. The
            // library's own index bar also follows a finger sliding along it.
            letter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    if (overlay != null) {
                        overlay.setText(index);
                        overlay.setVisibility(VISIBLE);
                        removeCallbacks(hideOverlay);
                        postDelayed(hideOverlay, 800);
                    }
                }
            });
            bar.addView(letter);
        }
    }
}
