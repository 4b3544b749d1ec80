/*
 * Tests the offer popup's rules on the tender detail screen. An offer needs a login, a price and a
 * well-formed delivery time. A tender allows three offers, and a fourth is refused with a toast
 * while the popup stays open. An ended tender shows a disabled button.
 */
package com.example.king.kbwind.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;
import com.example.king.kbwind.ui.account.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BidDetailsActivityTest extends ServerTestBase {

    /**
     * Builds the screen for a tender id and status, settles the detail load and opens the offer
     * popup, which popup() then returns.
     */
    private static BidDetailsActivity open(String bidItemId, int status) {
        BidDetailsActivity a = Robolectric.buildActivity(BidDetailsActivity.class,
                new Intent().putExtra("bidItemId", bidItemId).putExtra("status", status)).setup().get();
        settle();
        a.findViewById(R.id.rl_baojia).performClick();
        return a;
    }

    @Test
    public void anOfferNeedsLoginAPriceAndAnOpenTender() {
        BidDetailsActivity a = open("1", 1);
        View offer = popup();
        // While logged out, the offer button starts LoginActivity.
        offer.findViewById(R.id.rl_baojia).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login(a, "kbuser", "123456");
        offer.findViewById(R.id.rl_baojia).performClick();
        assertEquals("报价不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) offer.findViewById(R.id.ed_bid)).setText("150000");
        ((EditText) offer.findViewById(R.id.ed_huoqi)).setText("13800000000");
        offer.findViewById(R.id.rl_baojia).performClick();
        assertEquals("请输入正确的货期", ShadowToast.getTextOfLatestToast());

        BidDetailsActivity b = open("2", 1);
        // The offers 10000, 10001 and 10002 use up the three offers that tender 2 allows, with the
        // popup reopened after each.
        for (int i = 0; i < 3; i++) {
            ((EditText) popup().findViewById(R.id.ed_bid)).setText("1000" + i);
            popup().findViewById(R.id.rl_baojia).performClick();
            settle();
            b.findViewById(R.id.rl_baojia).performClick();
        }
        // Clearing toasts first means showedToast sees only the reply to the fourth offer.
        ShadowToast.reset();
        ((EditText) popup().findViewById(R.id.ed_bid)).setText("9000");
        popup().findViewById(R.id.rl_baojia).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("剩余报价数为0次，请联系示例公司！"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Status 2 marks an ended tender: the popup's offer button is labelled as ended and
        // disabled.
        open("8", 2);
        assertEquals("已结束", text(popup().findViewById(R.id.tv_baojia)));
        assertFalse(popup().findViewById(R.id.rl_baojia).isEnabled());
    }
}
