/*
 * Tests the two-tab favourites screen for products and shops. It starts with windfan's empty
 * favourites, then adds one product and one shop from their own screens. It checks that the rows
 * open the right detail screens, and that removing both and refreshing each tab empties the lists.
 * The helpers locate each tab's fragment by type, because both tabs use the same view ids. The
 * second test stops the server after login and expects both tabs to hide their loading view.
 */
package com.example.king.kbwind.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;
import com.example.king.kbwind.ui.product.ProductDetailActivity;
import com.example.king.kbwind.ui.product.ShopListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class UserFavoriteActivityTest extends ServerTestBase {

    /**
     * Array order matches the pager's select extra: 0 is the product tab, 1 the shop tab.
     */
    private static final Class<?>[] TABS = {FVProductFragment.class, FVShopFragment.class};

    private static UserFavoriteActivity open(int select) {
        UserFavoriteActivity a = Robolectric.buildActivity(UserFavoriteActivity.class,
                new Intent().putExtra("select", select)).setup().get();
        settle();
        assertEquals(select, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        return a;
    }

    /**
     * Returns a view from the first attached fragment of the given type. If no such fragment is
     * attached, the test fails with an AssertionError naming the type.
     */
    private static View tab(UserFavoriteActivity a, Class<?> type, int id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView().findViewById(id);
        throw new AssertionError(type);
    }

    /**
     * Taps the row whose text starts with start and reports the started activity as its short
     * class name plus one string extra. For shop id 4 this gives ".ui.product.ShopListActivity 4".
     */
    private static String tapRow(UserFavoriteActivity a, Class<?> type, String start, String extra) {
        tap((RecyclerView) tab(a, type, R.id.recyclerView), start);
        Intent next = shadowOf(a).getNextStartedActivity();
        return next.getComponent().getShortClassName() + " " + next.getStringExtra(extra);
    }

    @Test
    public void listsWhatWasMadeFavouriteAndOpensIt() {
        login(Robolectric.buildActivity(Activity.class).get(), "windfan", "654321");
        UserFavoriteActivity none = open(0);
        assertEquals(View.VISIBLE, tab(none, FVProductFragment.class, R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, tab(none, FVShopFragment.class, R.id.empty_view).getVisibility());

        // Product 5 and shop 4 are made favourites from their own screens, and each click is
        // settled before the next.
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productId", "5")).setup().get();
        product.findViewById(R.id.fav).performClick();
        settle();
        ShopListActivity shop = Robolectric.buildActivity(ShopListActivity.class,
                new Intent().putExtra("shopId", "4")).setup().get();
        settle();
        shop.findViewById(R.id.shoucang).performClick();
        settle();

        UserFavoriteActivity a = open(1);
        assertEquals("[远景能源 生产商]", texts((RecyclerView) tab(a, FVShopFragment.class, R.id.recyclerView)).toString());
        assertEquals(".ui.product.ShopListActivity 4", tapRow(a, FVShopFragment.class, "远景能源", "shopId"));
        assertEquals(".ui.product.ProductDetailActivity 5", tapRow(a, FVProductFragment.class, "变桨电机 3kW", "productId"));

        // Clicking the same buttons again removes both favourites; each tab is then refreshed and
        // must show its empty view with no rows.
        shop.findViewById(R.id.shoucang).performClick();
        product.findViewById(R.id.fav).performClick();
        settle();
        for (Class<?> type : TABS) {
            ((SmartRefreshLayout) tab(a, type, R.id.refreshLayout)).autoRefresh();
            settle();
            assertEquals(View.VISIBLE, tab(a, type, R.id.empty_view).getVisibility());
            assertEquals(0, ((RecyclerView) tab(a, type, R.id.recyclerView)).getAdapter().getItemCount());
        }
    }

    @Test
    public void tellsWhenTheServerCannotBeReached() {
        login(Robolectric.buildActivity(Activity.class).get(), "kbuser", "123456");
        // The server is stopped after login, so the screen opens as a logged-in user whose
        // requests all fail.
        server.stop();
        UserFavoriteActivity a = open(0);
        for (Class<?> type : TABS) assertEquals(View.INVISIBLE, tab(a, type, R.id.loading_view).getVisibility());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
