package com.example.king.kbwind;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.king.kbwind.ui.MainActivity;
import com.example.king.kbwind.ui.product.ShopListActivity;
import com.example.king.kbwind.ui.ultimate.UltimateActivity;
import com.github.mzule.activityrouter.router.Routers;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UltimateActivityTest extends ServerTestBase {

    /**
     * A hot group comes first, then letter headers each followed by their firms, so firms that are
     * in both appear twice.
     */
    private static final List<String> FIRMS = Arrays.asList("热", "示例自营旗舰店", "金风科技", "明阳智能", "SKF轴承代理",
            "J", "金风科技", "M", "明阳智能", "S", "示例自营旗舰店", "SKF轴承代理", "Y", "远景能源");

    private static void opensShop(Activity activity, RecyclerView list) {
        assertEquals(FIRMS, texts(list));
        // The tapped firm must open its shop with shopId 4.
        tap(list, "远景能源");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("shopId"));
    }

    @Test
    public void tabAndRouteListFirmsUnderLettersAndOpenTheShop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Adapter page 2 is the firm tab; the fragment's IndexableLayout wraps the RecyclerView
        // the helpers read.
        opensShop(main, ((IndexableLayout) main.getAdapter().getItem(2).getView().findViewById(R.id.indexableLayout)).getRecyclerView());

        Routers.open(main, "kbwind://ultimate");
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(UltimateActivity.class.getName(), route.getComponent().getClassName());
        // The routed intent is fed back into Robolectric, so UltimateActivity starts with whatever
        // extras the router set.
        UltimateActivity activity = Robolectric.buildActivity(UltimateActivity.class, route).setup().get();
        settle();
        opensShop(activity, ((IndexableLayout) activity.findViewById(R.id.indexableLayout)).getRecyclerView());
    }
}
