package com.example.king.kbwind;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.example.king.kbwind.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTestBase {

    private static int icon(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsWithCitiesAndKeepsTabsAndPagesInStep() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (int i = 0; i < 200 && (App.options3Items.isEmpty()
                || App.options3Items.size() != App.options1Items.size()); i++) Thread.sleep(20);
        assertFalse(App.options2Items.get(0).isEmpty());
        assertFalse(App.options3Items.get(0).get(0).isEmpty());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(5, activity.getAdapter().getCount());
        assertEquals(R.drawable.icon01_h, icon(activity, R.id.msg_icon));

        activity.findViewById(R.id.all_layout).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.icon02_h, icon(activity, R.id.all_icon));
        assertEquals(R.drawable.icon01, icon(activity, R.id.msg_icon));

        activity.findViewById(R.id.timeline_layout).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.drawable.car_h, icon(activity, R.id.timeline_icon));

        pager.setCurrentItem(4);
        assertEquals(R.drawable.icon05_h, icon(activity, R.id.img_wo));
        assertEquals(R.drawable.cart, icon(activity, R.id.timeline_icon));
    }
}
