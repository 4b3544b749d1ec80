package com.example.king.kbwind;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.example.king.kbwind.ui.MainActivity;
import com.example.king.kbwind.ui.product.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import me.yokeyword.indexablerv.IndexableLayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FindsparepartsFragmentTest extends ServerTestBase {

    @Test
    public void listsTypesAndCategoriesAndOpensTheSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View view = activity.getAdapter().getItem(1).getView();
        LinearLayout types = view.findViewById(R.id.leftmenu);
        RecyclerView list = ((IndexableLayout) view.findViewById(R.id.indexableLayout)).getRecyclerView();
        assertEquals(8, types.getChildCount());
        assertEquals("电气部件", text(types.getChildAt(2)));
        assertEquals(Arrays.asList("热", "齿轮箱", "主轴轴承", "C", "齿轮箱", "L", "联轴器", "P", "偏航减速机", "Z", "主轴轴承"), texts(list));

        tap(list, "联轴器");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("联轴器", intent.getStringExtra("keywords"));

        types.getChildAt(2).performClick();
        assertEquals(Arrays.asList("热", "发电机", "变流器", "B", "变桨电机", "变流器", "F", "发电机", "H", "滑环"), texts(list));
    }
}
