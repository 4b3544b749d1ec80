/*
 * Tests the technician list. It covers keyword search and the specialty and company menus in the
 * index bar, paging, and the intent that opens one technician's details. Each new keyword or menu
 * choice reloads from the first page instead of appending. With the server stopped, a search shows
 * the empty view and a toast.
 */
package com.example.king.kbwind.ui.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TechListActivityTest extends ServerTestBase {

    @Test
    public void listsTechniciansFiltersThemAndOpensOne() {
        TechListActivity a = Robolectric.buildActivity(TechListActivity.class).setup().get();
        settle();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("李明 工程师 ★ ★ ★ ★ ☆ 全天 风驰检修服务有限公司 擅长: 变流器维修 咨询", texts(list).get(1));

        // The keyword leaves two rows. The first index menu then filters by specialty: one choice
        // gives no rows and the empty view, the other gives one row.
        enter(a.findViewById(R.id.ed_title), "变");
        assertEquals(2, list.getAdapter().getItemCount());
        View menu = ((ViewGroup) a.findViewById(R.id.index)).getChildAt(0);
        choose(menu, "齿轮箱");
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        choose(menu, "变桨电机");
        assertEquals(View.VISIBLE, a.findViewById(R.id.result_view).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, "孙志强 高级技师");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TechDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the tech id as a string extra, "7" for this row.
        assertEquals("7", next.getStringExtra("techId"));
    }

    @Test
    public void loadsFurtherPagesAndStartsEachNewListAtTheFirst() {
        TechListActivity a = Robolectric.buildActivity(TechListActivity.class).setup().get();
        settle();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The first page has 5 rows, one more load brings 8, and a second load adds nothing.
        loadMore(list);
        assertEquals(8, list.getAdapter().getItemCount());
        loadMore(list);
        assertEquals(8, list.getAdapter().getItemCount());

        // The keyword gives 5 rows and one load adds 1. Choosing a company in the second menu then
        // gives 2 rows, which shows a reload rather than an append.
        enter(a.findViewById(R.id.ed_title), "工程师");
        assertEquals(5, list.getAdapter().getItemCount());
        loadMore(list);
        assertEquals(6, list.getAdapter().getItemCount());
        choose(((ViewGroup) a.findViewById(R.id.index)).getChildAt(1), "金风");
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(list).get(1).startsWith("李明 "));

        server.stop();
        enter(a.findViewById(R.id.ed_title), "王");
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
