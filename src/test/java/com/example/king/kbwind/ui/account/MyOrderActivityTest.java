/*
 * Tests the order list for a logged-in user. kbuser has three orders, and the test checks that
 * refreshing and loading more never duplicate them. windfan has none, so the empty view shows.
 * With the server stopped, the loading view hides and a toast appears.
 */
package com.example.king.kbwind.ui.account;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MyOrderActivityTest extends ServerTestBase {

    private static MyOrderActivity open(String userName, String password) {
        // Login needs only a Context, so a bare Activity that is never set up is enough. The
        // stored user then carries over to the MyOrderActivity built next.
        login(Robolectric.buildActivity(Activity.class).get(), userName, password);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        settle();
        return a;
    }

    @Test
    public void listsTheUsersOrdersWithTheirItemsOnceAndNoneForANewUser() {
        MyOrderActivity a = open("kbuser", "123456");
        RecyclerView orders = a.findViewById(R.id.recyclerView);
        assertEquals(3, orders.getAdapter().getItemCount());
        assertEquals("订单号:  KB202406150001 待发货 SKF主轴轴承 230/600 液压站滤芯 金额: ￥ 44600.00 物流:  顺丰速运 单号: ",
                texts(orders).get(0));
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
        settle();
        loadMore(orders);
        assertEquals(3, orders.getAdapter().getItemCount());

        MyOrderActivity none = open("windfan", "654321");
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.INVISIBLE, none.findViewById(R.id.result_view).getVisibility());

        server.stop();
        // The windfan login from above is still stored, so this build differs from the previous
        // one only in the stopped server.
        MyOrderActivity failed = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        settle();
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.loading_view).getVisibility());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
