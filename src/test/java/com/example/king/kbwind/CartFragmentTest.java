package com.example.king.kbwind;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.example.king.kbwind.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CartFragmentTest extends ServerTestBase {

    private MainActivity main;
    private View cart;

    @Before
    public void openTheCartTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.timeline_layout).performClick();
        cart = main.getAdapter().getItem(3).getView();
    }

    private void logIn() {
        ((EditText) cart.findViewById(R.id.username)).setText("kbuser");
        ((EditText) cart.findViewById(R.id.passwd)).setText("123456");
        cart.findViewById(R.id.login).performClick();
        settle();
    }

    private List<View> stores() {
        return rows((RecyclerView) cart.findViewById(R.id.lv_shopping));
    }

    private View item(int store) {
        return rows((RecyclerView) stores().get(store).findViewById(R.id.lv_items)).get(0);
    }

    private void click(View view, int id) {
        view.findViewById(id).performClick();
        settle();
    }

    private String total() {
        return text(cart.findViewById(R.id.tv_total));
    }

    @Test
    public void logsInListsByStoreSendsAmountsAndDeletesTicked() {
        assertEquals(View.VISIBLE, cart.findViewById(R.id.login_view).getVisibility());
        logIn();
        GridView guide = main.getAdapter().getItem(0).getView().findViewById(R.id.boottomMainview);
        guide.getAdapter().getView(4, null, guide).performClick();
        assertEquals("12", shadowOf(main).getNextStartedActivity().getStringExtra("shopId"));
        List<String> names = new ArrayList<>();
        for (View store : stores()) names.add(text(store.findViewById(R.id.store_name)));
        assertEquals(Arrays.asList("示例自营旗舰店", "风电备件自营仓", "远景能源"), names);
        click(item(1), R.id.btnIncrease);
        click(item(0), R.id.check);
        assertEquals("合计: ￥168000.0", total());

        main.findViewById(R.id.msg_layout).performClick();
        main.findViewById(R.id.timeline_layout).performClick();
        settle();
        assertEquals("3", text(item(1).findViewById(R.id.etAmount)));
        assertEquals("合计: ￥0.0", total());
        click(cart, R.id.edit);
        assertEquals("删除", text(cart.findViewById(R.id.tv_show)));
        click(item(1), R.id.check);
        click(cart, R.id.check_order);
        assertEquals(Arrays.asList("示例自营旗舰店", "远景能源"), Arrays.asList(text(stores().get(0).findViewById(R.id.store_name)),
                text(stores().get(1).findViewById(R.id.store_name))));
        assertEquals("合计: ￥0.0", total());
    }

    /** Shows the store at the position alone, as on a screen that one store fills. */
    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1);
    }

    @Test
    public void aStoreScrolledIntoAReusedRowShowsItsOwnItems() {
        logIn();
        RecyclerView list = cart.findViewById(R.id.lv_shopping);
        scrollTo(list, 0);
        list.getChildAt(0).findViewById(R.id.check).performClick();
        scrollTo(list, 2);
        assertEquals("弹性联轴器", text(item(2).findViewById(R.id.tv_name)));
    }

    @Test
    public void totalFollowsTickedItemsStoresAllAndAmountsAfterRegistering() {
        cart.findViewById(R.id.register).performClick();
        Intent register = shadowOf(main).getNextStartedActivity();
        login(main, "kbuser", "123456");
        shadowOf(main).receiveResult(register, 666, null);
        settle();
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.login_view).getVisibility());
        String[][] steps = {{"0", "168000.0"}, {"s1", "168960.0"}, {"+1", "169440.0"}, {"+2", "169440.0"},
                {"all", "208440.0"}, {"1", "207000.0"}, {"all", "208440.0"}, {"all", "0.0"}, {"s2", "39000.0"}, {"2", "0.0"}};
        for (String[] step : steps) {
            String s = step[0];
            if (s.equals("all")) click(cart, R.id.check_all);
            else if (s.startsWith("s")) click(stores().get(s.charAt(1) - '0'), R.id.check);
            else if (s.startsWith("+")) click(item(s.charAt(1) - '0'), R.id.btnIncrease);
            else click(item(s.charAt(0) - '0'), R.id.check);
            assertEquals(s, "合计: ￥" + step[1], total());
        }
    }
}
