/*
 * Tests the login screen and what a stored login does elsewhere in the app. It covers empty and
 * wrong credentials, a successful login that finishes the screen and stores the user, and an
 * automatic re-login when MainActivity starts. It also covers logout from the me tab, and how a
 * result code from the register screen closes the login screen. The second test stops the server
 * and expects the form to stay open with a toast.
 */
package com.example.king.kbwind.ui.account;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    /**
     * Shared helper that the other account tests reach through a static import. It casts the found
     * view to EditText, so an id naming another kind of view fails with ClassCastException, and an
     * id not under root fails with NullPointerException.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void logsInThenLogsInAgainOnStartAndLogsOutFromTheMeTab() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountManager accounts = new AccountManager(login);
        // Clicking with both fields empty is refused with a toast and stores no user.
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(accounts.readUser());

        type(login.getContentView(), R.id.username, "kbuser");
        type(login.getContentView(), R.id.passwd, "654321");
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(accounts.readUser());
        assertFalse(login.isFinishing());

        type(login.getContentView(), R.id.passwd, "123456");
        login.findViewById(R.id.login).performClick();
        settle();
        assertTrue(login.isFinishing());
        String token = accounts.readUser().token;
        assertEquals("13800000000", accounts.readUser().user.mobile);
        // The default "123456" makes this assertion fail when the key is missing. It therefore
        // checks both that a password is kept under "userpasswd" and that it is not the plain text
        // that was typed.
        assertNotEquals("123456", login.getSharedPreferences("User", 0).getString("userpasswd", "123456"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View me = main.getAdapter().getItem(4).getView();
        // Building MainActivity logs in again with the saved credentials, so the stored token must
        // differ from the one LoginActivity saved.
        assertNotEquals(token, accounts.readUser().token);
        assertEquals("kbuser", text(me.findViewById(R.id.tv_nickname)));

        // The me tab is selected first so the check below can see logout move the pager back to
        // item 0.
        main.setCurrentSelected(4);
        me.findViewById(R.id.logout).performClick();
        settle();
        assertNull(accounts.readUser());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, me.findViewById(R.id.login_layout).getVisibility());
        assertEquals("会员登录", text(me.findViewById(R.id.title_text)));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.register).performClick();
        // Returning result code 666 from the screen that register starts finishes the login screen
        // as well. RegisterActivity sets this same code on success.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), 666, null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void tellsTheFormWhenTheServerCannotBeReached() {
        // With the server stopped, login must show some toast and keep the form open; the toast
        // text is not checked.
        server.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getContentView(), R.id.username, "kbuser");
        type(login.getContentView(), R.id.passwd, "123456");
        login.findViewById(R.id.login).performClick();
        settle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
