/*
 * Tests the me tab of MainActivity after logging in from the form inside it. The user summary must
 * show points and favourite counts. The certification popup lists five entries, and tapping one
 * opens AuthActivity with an RzType extra. The order, favourites and basic-info entries each start
 * their screens with the expected extras, all read from one ShadowActivity in turn.
 */
package com.example.king.kbwind.ui.account;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;
import com.example.king.kbwind.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WOFragmentTest extends ServerTestBase {

    @Test
    public void showsTheUserPageAndOpensCertificationOrdersFavouritesAndBasicInfo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.setCurrentSelected(4);
        View me = main.getAdapter().getItem(4).getView();
        // The login form lives inside the me tab's view, so typing here logs in without a separate
        // LoginActivity.
        LoginActivityTest.type(me, R.id.username, "kbuser");
        LoginActivityTest.type(me, R.id.passwd, "123456");
        me.findViewById(R.id.login).performClick();
        settle();
        assertTrue(text(me.findViewById(R.id.userdetail)).startsWith("kbuser 120 积分 36 快贝 2 收藏商品 1 收藏店铺"));

        me.findViewById(R.id.rl_renzheng).performClick();
        RecyclerView items = popup().findViewById(R.id.lv_items);
        assertEquals(Arrays.asList("企业买家认证（审核通过）", "企业卖家认证", "个人买家认证", "工程师认证", "个人卖家认证"), texts(items));
        // The second entry opens AuthActivity with RzType 3, so the list position is not the type
        // number.
        tap(items, "企业卖家认证");
        ShadowActivity shadow = shadowOf(main);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("RzType", 0));

        me.findViewById(R.id.rl_myorder).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        me.findViewById(R.id.ll_shangpin).performClick();
        // Both favourites entries open UserFavoriteActivity: the product entry passes select 0,
        // the shop entry select 1.
        assertEquals(0, shadow.getNextStartedActivity().getIntExtra("select", -1));
        me.findViewById(R.id.ll_dianpu).performClick();
        intent = shadow.getNextStartedActivity();
        assertEquals(UserFavoriteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("select", -1));
        // Basic info also opens an activity with an RzType extra, here 1.
        me.findViewById(R.id.rl_jiben).performClick();
        assertEquals(1, shadow.getNextStartedActivity().getIntExtra("RzType", 0));
    }
}
