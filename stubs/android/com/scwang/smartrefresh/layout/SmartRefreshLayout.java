// Stand-in for SmartRefreshLayout: holds one content view; a pull down at its top refreshes, a pull up at its end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final int size = (int) (60 * getResources().getDisplayMetrics().density);
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private View content;
    private TextView header;
    private TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;
    private int dir;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void setRefreshHeader(ClassicsHeader header) {
        this.header = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public void setRefreshFooter(ClassicsFooter footer) {
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void autoRefresh() {
        show(header, "正在刷新", size);
        // Throws when no refresh listener is set; the library then finishes the refresh on its own
        // after a delay.
        refreshListener.onRefresh(this);
    }

    @Override
    public void finishRefresh(int delayed) {
        finish(header, "刷新完成", delayed);
    }

    @Override
    public void finishLoadMore(int delayed) {
        finish(footer, "加载完成", delayed);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return track(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        track(e);
        return true;
    }

    // dir: 1 while pulling the header down, -1 while pulling the footer up, 0 otherwise.
    private boolean track(MotionEvent e) {
        float dy = e.getY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                dir = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dir == 0) {
                    dir = dy > slop && !content.canScrollVertically(-1) ? 1
                            : dy < -slop && !content.canScrollVertically(1) ? -1 : 0;
                }
                if (dir != 0) {
                    show(dir > 0 ? header : footer, dir > 0 ? "下拉刷新" : "上拉加载更多", (int) Math.max(dy * dir / 2, 0));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = e.getActionMasked() == MotionEvent.ACTION_UP && dy * dir / 2 >= size;
                if (pulled && dir > 0) {
                    autoRefresh();
                } else if (pulled) {
                    show(footer, "正在加载", size);
                    // Likewise throws without a load-more listener, where the library finishes the
                    // load on its own.
                    loadMoreListener.onLoadMore(this);
                } else if (dir != 0) {
                    show(dir > 0 ? header : footer, null, 0);
                }
                dir = 0;
                break;
        }
        return dir != 0;
    }

    private void show(TextView v, String text, int height) {
        if (text != null) {
            v.setText(text);
        }
        v.getLayoutParams().height = height;
        v.requestLayout();
    }

    private void finish(final TextView v, final String text, int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setText(text);
            }
        }, delayed);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                show(v, null, 0);
            }
        }, delayed + 500);
    }
}
