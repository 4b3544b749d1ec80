package com.example.king.kbwind;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.example.king.kbwind.ui.MainActivity;
import com.example.king.kbwind.ui.account.LoginActivity;
import com.example.king.kbwind.ui.account.RegisterActivity;
import com.example.king.kbwind.ui.product.SearchActivity;
import com.example.king.kbwind.ui.product.ShopListActivity;
import com.example.king.kbwind.ui.ultimate.UltimateActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends ServerTestBase {

    private ActivityController<MainActivity> main;

    private View home() {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main.get().getAdapter().getItem(0).getView();
    }

    private Intent tap(int grid, int position) {
        GridView g = home().findViewById(grid);
        g.getAdapter().getView(position, null, g).performClick();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void fillsTilesBannerAndGuideAndOpensTheirTargets() {
        Banner banner = home().findViewById(R.id.banner);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(10, ((GridView) home().findViewById(R.id.mineMainview)).getAdapter().getCount());
        assertEquals(7, ((GridView) home().findViewById(R.id.boottomMainview)).getAdapter().getCount());
        GridView tiles = home().findViewById(R.id.mineMainview);
        View cell = tiles.getAdapter().getView(0, null, tiles);
        assertEquals("注册", text(tiles.getAdapter().getView(8, cell, tiles).findViewById(R.id.title)));

        assertEquals(UltimateActivity.class.getName(), tap(R.id.mineMainview, 4).getComponent().getClassName());
        assertEquals(RegisterActivity.class.getName(), tap(R.id.mineMainview, 8).getComponent().getClassName());
        Intent shop = tap(R.id.boottomMainview, 1);
        assertEquals(ShopListActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopId"));
        Intent all = tap(R.id.boottomMainview, 0);
        assertEquals(SearchActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(2, all.getIntExtra("searchType", 0));

        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 400);
        banner.getChildAt(0).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        home().findViewById(R.id.ed_title).performClick();
        assertFalse(shadowOf(main.get()).getNextStartedActivity().getBooleanExtra("isLoad", true));
    }

    @Test
    public void registerTileAndCloudsFollowLoginAndCbAuth() {
        assertEquals(LoginActivity.class.getName(), tap(R.id.boottomMainview, 4).getComponent().getClassName());
        login(main.get(), "kbuser", "123456");
        main.pause().resume();
        assertNull(tap(R.id.mineMainview, 8));
        assertEquals("当前用户已登录", ShadowToast.getTextOfLatestToast());
        assertNull(tap(R.id.boottomMainview, 5));
        assertEquals("抱歉，您没有权限访问此专属云！", ShadowToast.getTextOfLatestToast());
        assertEquals("12", tap(R.id.boottomMainview, 4).getStringExtra("shopId"));
    }
}
