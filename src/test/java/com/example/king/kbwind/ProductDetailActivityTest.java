/*
 * Runs ProductDetailActivity against the StubServer in one long test. Each step opens a product by
 * id and checks either what is shown or which screen or toast follows a click. A user is logged in
 * halfway, so the cart and favourite checks before and after that point expect different results.
 * The favourite is then read back twice: by reopening the product, and through
 * UserFavoriteActivity.
 */
package com.example.king.kbwind;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.king.kbwind.ui.account.LoginActivity;
import com.example.king.kbwind.ui.account.UserFavoriteActivity;
import com.example.king.kbwind.ui.product.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailActivityTest extends ServerTestBase {

    /**
     * Each call builds a new activity, so whatever a later open shows was loaded from the server
     * rather than kept in an earlier view.
     */
    private static ProductDetailActivity open(String id) {
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productId", id)).setup().get();
        settle();
        return activity;
    }

    /**
     * Goes through the inherited view-text helper, so a hidden view reads as an empty string.
     */
    private static String text(ProductDetailActivity activity, int id) {
        return text(activity.findViewById(id));
    }

    @Test
    public void showsTheProductAndAddsTheChosenAmountAndKeepsTheFavourite() {
        ProductDetailActivity activity = open("1");
        assertEquals("金风1.5MW齿轮箱总成", text(activity, R.id.tv_name));
        assertEquals("¥168000.0", text(activity, R.id.tv_price));
        assertEquals("库存：3 个", text(activity, R.id.tv_kucun));
        assertEquals("示例自营旗舰店", text(activity, R.id.tv_cname));
        assertTrue(((WebView) activity.findViewById(R.id.webview)).getUrl().endsWith("/detail/1"));
        // No one is logged in yet, so the cart click is expected to start LoginActivity instead of
        // adding anything.
        activity.findViewById(R.id.add_cart).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity = open("8");
        assertEquals("需询价", text(activity, R.id.tv_price));
        assertEquals(View.GONE, activity.findViewById(R.id.cart_view).getVisibility());
        assertEquals(View.GONE, open("29").findViewById(R.id.cart_view).getVisibility());

        // Any activity serves as the login host; the session then holds for the products opened
        // after it.
        login(activity, "kbuser", "123456");
        activity = open("2");
        ((EditText) activity.findViewById(R.id.etAmount)).setText("5");
        // The same amount of 5 is sent twice: the first add is accepted and the second is refused,
        // so the two toasts must come in this order.
        for (String toast : new String[]{"已加入购物车", "库存不足"}) {
            activity.findViewById(R.id.add_cart).performClick();
            settle();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        assertEquals("收藏", text(activity, R.id.tv_fav));
        activity.findViewById(R.id.fav).performClick();
        settle();
        assertEquals("已收藏", text(activity, R.id.tv_fav));
        // A freshly built activity still shows the favourite, so the state comes from the server.
        assertEquals("已收藏", text(open("2"), R.id.tv_fav));
        UserFavoriteActivity favourites = Robolectric.setupActivity(UserFavoriteActivity.class);
        settle();
        // UserFavoriteActivity shows its list inside its first fragment, so the RecyclerView is
        // looked up in that fragment's view.
        RecyclerView list = favourites.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        assertTrue(texts(list).get(0).startsWith("SKF主轴轴承 230/600"));
    }
}
