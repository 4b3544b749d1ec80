// Stand-in for the star rating bar: five stars; a tap on the n-th sets n stars and reports it.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingBar extends LinearLayout {
    private OnRatingChangeListener listener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub always makes five text stars and ignores the attributes, while the library
        // reads its star count from the layout.
        for (int i = 1; i <= 5; i++) {
            final int star = i;
            TextView view = new TextView(context);
            view.setTextColor(0xFFF6602E);
            view.setTextSize(18);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(star);
                    if (listener != null) {
                        listener.onRatingChange(star);
                    }
                }
            });
            addView(view);
        }
        setStar(0);
    }

    public void setStar(float star) {
        for (int i = 0; i < 5; i++) {
            ((TextView) getChildAt(i)).setText(i < Math.round(star) ? "★" : "☆");
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
