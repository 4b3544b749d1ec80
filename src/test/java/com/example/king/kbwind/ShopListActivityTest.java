/*
 * Checks ShopListActivity for shop 1 against the StubServer. It covers the shop name and product
 * list, the favourite button, the category and brand drop-down menus, loading more, the keyword
 * search, the menu's contact link, and what happens once the server stops. open always builds a
 * fresh activity with the shopId extra and settles, so whatever is read after reopening comes from
 * the server. Before login, the favourite button starts LoginActivity instead.
 */
package com.example.king.kbwind;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.king.kbwind.ui.WebActivity;
import com.example.king.kbwind.ui.account.LoginActivity;
import com.example.king.kbwind.ui.product.ShopListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopListActivityTest extends ServerTestBase {

    private ShopListActivity open() {
        ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class, new Intent().putExtra("shopId", "1")).setup().get();
        settle();
        return activity;
    }

    private static List<String> names(ShopListActivity activity) {
        return names((RecyclerView) activity.findViewById(R.id.recyclerView));
    }

    @Test
    public void showsTheShopFiltersItAndKeepsTheFavourite() {
        ShopListActivity activity = open();
        activity.findViewById(R.id.shoucang).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        login(activity, "kbuser", "123456");
        // Reopened after login, so the shop page loads for the account.
        activity = open();
        assertEquals("示例自营旗舰店", text(activity.findViewById(R.id.tv_shopName)));
        assertEquals(Arrays.asList("金风1.5MW齿轮箱总成", "SKF主轴轴承 230/600", "美孚齿轮油 XMP320", "液压站滤芯"), names(activity));
        assertEquals("收藏", text(activity.findViewById(R.id.textView)));
        activity.findViewById(R.id.shoucang).performClick();
        settle();
        // A fresh open shows the favourite as the server kept it; the earlier activity stays in
        // use for the rest of the test.
        assertEquals("已收藏", text(open().findViewById(R.id.textView)));

        // The index bar's first child is the category menu and its second the brand menu; choose
        // opens the popup list and taps an item.
        LinearLayout menus = activity.findViewById(R.id.index);
        choose(menus.getChildAt(0), "主轴轴承");
        assertEquals(Arrays.asList("SKF主轴轴承 230/600"), names(activity));
        // The category is reset to all before the brand filter is tried, so each filter is checked
        // on its own.
        choose(menus.getChildAt(0), "全部");
        choose(menus.getChildAt(1), "美孚");
        assertEquals("全部 美孚", text(menus));
        assertEquals(Arrays.asList("美孚齿轮油 XMP320"), names(activity));
        choose(menus.getChildAt(1), "全部");
        // The shop has only four products, so asking for another page must leave the count at
        // four.
        loadMore((RecyclerView) activity.findViewById(R.id.recyclerView));
        assertEquals(4, names(activity).size());
        enter((EditText) activity.findViewById(R.id.ed_title), "滤芯");
        assertEquals(Arrays.asList("液压站滤芯"), names(activity));

        choose(activity.findViewById(R.id.menu), "联系我们");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("联系我们", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/shop/1/contact"));
        // Once the server stops, the next search fails: the activity must hide its loading view,
        // show the empty view and post a toast.
        server.stop();
        enter((EditText) activity.findViewById(R.id.ed_title), "齿轮箱");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
