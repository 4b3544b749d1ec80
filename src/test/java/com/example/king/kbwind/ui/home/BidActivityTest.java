/*
 * Tests the tender list and placing an offer. Rows can be filtered by keyword and by the status
 * menu in the index bar. A logged-in offer updates the lowest price on the detail screen and
 * lowers the remaining offer count. The second test checks paging: only one further page exists,
 * and a new search starts again from the first page. With the server stopped, a search shows the
 * empty view and a toast.
 */
package com.example.king.kbwind.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class BidActivityTest extends ServerTestBase {

    @Test
    public void listsTendersByCategoryAndKeywordAndTakesAnOffer() {
        BidActivity list = Robolectric.buildActivity(BidActivity.class).setup().get();
        settle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("齿轮箱总成 单号：SD20240601 品牌：金风 截止日期：2030-12-31 最低报价：158000.00 报价", texts(rows).get(0));
        // The keyword narrows the list to one tender whose lowest-price field is blank, because no
        // offer has been made on it yet.
        enter(list.findViewById(R.id.ed_title), "轴承");
        assertEquals("[主轴轴承 单号：SD20240602 品牌：SKF 截止日期：2030-11-30 最低报价： 报价]", texts(rows).toString());
        // The second child of index is the status menu. The ended status swaps in a closed tender
        // whose row also shows the offer count and result, and choosing the in-progress status
        // restores the list before the tap below.
        View category = ((ViewGroup) list.findViewById(R.id.index)).getChildAt(1);
        choose(category, "已结束");
        assertEquals("[发电机轴承 单号：SD20231201 品牌：西门子 截止日期：2023-12-31 最低报价：11800.00 报价家数：2 状态：成标]",
                texts(rows).toString());
        choose(category, "竞价中");

        // Logging in after the list is built is enough, because the detail screen is created
        // afterwards from the started intent.
        login(list, "kbuser", "123456");
        tap(rows, "主轴轴承");
        BidDetailsActivity a = Robolectric.buildActivity(BidDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("产品名称：主轴轴承", text(a.findViewById(R.id.tv_product_name)));
        assertEquals("当前最低报价：", text(a.findViewById(R.id.tv_zuidi)));
        a.findViewById(R.id.rl_baojia).performClick();
        View offer = popup();
        // Before any offer, the popup shows none and three offers left. One offer of 52000 becomes
        // the lowest price and leaves two offers.
        assertEquals("* 当前最低报价：暂无报价 剩余报价数3次", text(offer.findViewById(R.id.tv_operableCount)));
        ((EditText) offer.findViewById(R.id.ed_bid)).setText("52000");
        offer.findViewById(R.id.rl_baojia).performClick();
        settle();
        assertEquals("当前最低报价：52000.00", text(a.findViewById(R.id.tv_zuidi)));
        a.findViewById(R.id.rl_baojia).performClick();
        assertEquals("* 当前最低报价：52000.00 剩余报价数2次", text(popup().findViewById(R.id.tv_operableCount)));
    }

    @Test
    public void loadsTheNextPageOnceAndSearchesFromTheFirst() {
        BidActivity a = Robolectric.buildActivity(BidActivity.class).setup().get();
        settle();
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        // The first page has 5 rows, one more load brings 7, and a second load adds none, so
        // paging stops without repeating rows.
        loadMore(rows);
        assertEquals(7, rows.getAdapter().getItemCount());
        loadMore(rows);
        assertEquals(7, rows.getAdapter().getItemCount());
        // A new keyword starts again from the first page, giving 5 rows rather than appending to
        // the 7.
        enter(a.findViewById(R.id.ed_title), "SD");
        assertEquals(5, rows.getAdapter().getItemCount());

        server.stop();
        enter(a.findViewById(R.id.ed_title), "轴承");
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
