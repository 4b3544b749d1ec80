package com.example.king.kbwind;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.king.kbwind.ui.account.LoginActivity;
import com.example.king.kbwind.ui.home.KBCloudActivity;
import com.example.king.kbwind.ui.product.ShopListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import me.yokeyword.indexablerv.IndexableLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class KBCloudActivityTest extends ServerTestBase {

    @Test
    public void aCloudNeedsLoginThenCbAuthThenOpensItsShop() {
        ActivityController<KBCloudActivity> controller = Robolectric.buildActivity(KBCloudActivity.class).setup();
        KBCloudActivity activity = controller.get();
        settle();
        RecyclerView list = ((IndexableLayout) activity.findViewById(R.id.indexableLayout)).getRecyclerView();
        assertEquals(Arrays.asList("热", "龙源电力专属云", "D", "大唐新能源专属云", "H", "华能风电专属云", "L", "龙源电力专属云"), texts(list));
        tap(list, "龙源电力专属云");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login(activity, "kbuser", "123456");
        controller.pause().resume();
        settle();
        assertEquals(8, texts(list).size());
        tap(list, "大唐新能源专属云");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("抱歉，您没有权限访问此专属云！", ShadowToast.getTextOfLatestToast());
        tap(list, "龙源电力专属云");
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("12", shop.getStringExtra("shopId"));
    }
}
