/*
 * Exercises SearchActivity's result list, filter drawer, sort headers and keyword field against
 * the StubServer. The @Before hook builds the activity, keeps the result list and the left drawer,
 * and settles, so every test starts from the first page of unfiltered results. click and the
 * inherited enter both settle after acting, so assertions read the list only after the server's
 * reply is shown. names() reads only each row's tv_name, so the assertions do not depend on the
 * other text in a row.
 */
package com.example.king.kbwind;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.king.kbwind.ui.product.ProductDetailActivity;
import com.example.king.kbwind.ui.product.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends ServerTestBase {

    private SearchActivity activity;
    /**
     * list holds the search results; drawer holds the filter rows, where index 1 is the brand row
     * and index 4 the price row.
     */
    private RecyclerView list, drawer;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        drawer = activity.findViewById(R.id.left_drawer);
        settle();
    }

    private List<String> names() {
        return names(list);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    @Test
    public void searchesFiltersPagesAndOpensTheProduct() {
        // The first page holds 10 results; loadMore later in this test brings in a second page,
        // for 20.
        assertEquals(10, names().size());
        click(R.id.rl_choose);
        tap(drawer, "品牌");
        RecyclerView brands = ((IndexableLayout) popup().findViewById(R.id.indexableLayout)).getRecyclerView();
        // The brand picker lists a hot group first, then letter headers each followed by their
        // brands, so some brands appear twice; tap hits the first match, the one in the hot group.
        assertEquals(Arrays.asList("热", "金风", "明阳", "维斯塔斯", "SKF", "A", "ABB", "J", "金风", "M", "美孚", "明阳",
                "S", "SKF", "W", "维斯塔斯", "X", "西门子", "Y", "远景"), texts(brands));
        tap(brands, "明阳");
        assertEquals("品牌 明阳", texts(drawer).get(1));
        // The drawer's choice reaches the list only when this ok is clicked.
        click(R.id.ok);
        assertEquals(Arrays.asList("导电滑环", "明阳1.5MW齿轮箱", "明阳液压站总成", "MY1.5机舱总装图纸"), names());
        click(R.id.clearn);
        assertEquals("品牌 不限", texts(drawer).get(1));
        assertEquals(10, names().size());

        loadMore(list);
        assertEquals(20, names().size());
        assertEquals("金风1.5MW齿轮箱总成", names().get(0));
        tap(list, "金风1.5MW齿轮箱总成");
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("productId"));

        enter((EditText) activity.findViewById(R.id.ed_title), "齿轮箱");
        assertEquals(Arrays.asList("金风1.5MW齿轮箱总成", "明阳1.5MW齿轮箱", "二手齿轮箱（检测合格）", "齿轮箱内窥检测服务",
                "V82齿轮箱故障代码表", "MY1.5机舱总装图纸"), names());
        enter((EditText) activity.findViewById(R.id.ed_title), "风马牛");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        // With the server stopped the next search fails: the activity must hide its loading view,
        // show the empty view and post some toast.
        server.stop();
        enter((EditText) activity.findViewById(R.id.ed_title), "齿轮箱");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondTapOnPriceOrSalesReversesTheOrder() {
        // Each sort header is clicked twice in a row: the first click expects one leading product,
        // and the second, which reverses the order, expects another.
        String[][] firsts = {{"金风1.5MW齿轮箱总成", "金风2MW发电机"}, {"金风发电机碳刷", "远景EN-121变流器"}};
        int[] sorts = {R.id.rl_price, R.id.rl_sales};
        for (int s = 0; s < 2; s++)
            for (String first : firsts[s]) {
                click(sorts[s]);
                assertEquals(first, names().get(0));
            }
        // An empty keyword search brings back the default order.
        enter((EditText) activity.findViewById(R.id.ed_title), "");
        assertEquals(Arrays.asList("金风1.5MW齿轮箱总成", "SKF主轴轴承 230/600"), names().subList(0, 2));
        // Sorting by price and then choosing default must give the same first rows as before.
        click(R.id.rl_price);
        click(R.id.rl_default);
        assertEquals(Arrays.asList("金风1.5MW齿轮箱总成", "SKF主轴轴承 230/600"), names().subList(0, 2));
    }

    @Test
    public void priceRangeTakesTwoWholeNumbersOrAPickedRange() {
        click(R.id.rl_choose);
        tap(drawer, "价格");
        ((EditText) popup().findViewById(R.id.start_price)).setText("5x");
        ((EditText) popup().findViewById(R.id.end_price)).setText("2000");
        popup().findViewById(R.id.ok).performClick();
        assertEquals("价格 不限", texts(drawer).get(4));
        click(R.id.ok);
        assertEquals(10, names().size());

        click(R.id.rl_choose);
        tap(drawer, "价格");
        RecyclerView prices = popup().findViewById(R.id.prices);
        assertEquals(Arrays.asList("0-500", "500-2000", "2000-10000", "10000-50000", "50000-200000"), texts(prices));
        // Picking a preset range fills the price fields; only the start field is checked here.
        tap(prices, "500-2000");
        assertEquals("500", ((EditText) popup().findViewById(R.id.start_price)).getText().toString());
        popup().findViewById(R.id.ok).performClick();
        assertEquals("价格 500-2000", texts(drawer).get(4));
        click(R.id.ok);
        assertEquals(Arrays.asList("润滑脂 EP2", "刹车片组件"), names());

        // Confirming the reopened price popup without touching it must bring back the full first
        // page of 10.
        click(R.id.rl_choose);
        tap(drawer, "价格");
        popup().findViewById(R.id.ok).performClick();
        click(R.id.ok);
        assertEquals(10, names().size());
    }
}
