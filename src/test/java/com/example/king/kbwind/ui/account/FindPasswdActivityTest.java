/*
 * Tests the forgotten-password flow against the test server. An SMS code is requested for a phone
 * number and read back from the server. The intent that the phone form starts is used to build the
 * set-password screen, and the new password is proven by logging in with it. The helpers reset and
 * setNew share one phone number, which belongs to the windfan account. The second test walks the
 * refusal paths. Its reset calls reuse one SetNewPasswdActivity, so each check sees only the toast
 * from its own submit.
 */
package com.example.king.kbwind.ui.account;

import android.content.Intent;
import android.view.View;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.example.king.kbwind.ui.account.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPasswdActivityTest extends ServerTestBase {

    /**
     * Types both password fields, submits and returns the latest toast after settle(), so the
     * caller sees the reply to this submit. If a submit shows no toast, the previous toast text
     * comes back instead.
     */
    private static String reset(SetNewPasswdActivity activity, String passwd, String repasswd) {
        type(activity.getContentView(), R.id.passwd, passwd);
        type(activity.getContentView(), R.id.repasswd, repasswd);
        activity.findViewById(R.id.submit).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the set-password screen directly with a caller-chosen code, skipping the SMS step. A
     * code that was never sent, such as "000000", passes every local check and is refused with the
     * code-error toast.
     */
    private static SetNewPasswdActivity setNew(String code) {
        Intent intent = new Intent().putExtra("phone", "13900000000").putExtra("code", code);
        return Robolectric.buildActivity(SetNewPasswdActivity.class, intent).setup().get();
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() {
        FindPasswdActivity find = Robolectric.buildActivity(FindPasswdActivity.class).setup().get();
        View root = find.getContentView();
        type(root, R.id.phome, "13900000000");
        root.findViewById(R.id.bt_send).performClick();
        settle();
        // The code exists on the server only after the send click has settled, so this read must
        // come after settle().
        String code = server.lastSmsCode("13900000000");
        type(root, R.id.code, code);
        root.findViewById(R.id.next).performClick();
        // The next screen is built from this very intent, so the phone and code must travel as its
        // extras.
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals("13900000000", next.getStringExtra("phone"));
        assertEquals(code, next.getStringExtra("code"));

        SetNewPasswdActivity setNew = Robolectric.buildActivity(SetNewPasswdActivity.class, next).setup().get();
        reset(setNew, "newpass1", "newpass1");
        Intent done = shadowOf(setNew).getNextStartedActivity();
        assertEquals(ResetPasswdActivity.class.getName(), done.getComponent().getClassName());
        ResetPasswdActivity resetDone = Robolectric.buildActivity(ResetPasswdActivity.class, done).setup().get();
        resetDone.findViewById(R.id.backhome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(resetDone).getNextStartedActivity().getComponent().getClassName());
        assertTrue(resetDone.isFinishing());

        AccountManager accounts = new AccountManager(resetDone);
        // Logging in with the old password must leave no stored user, which proves the old
        // password no longer works.
        login(resetDone, "windfan", "654321");
        assertNull(accounts.readUser());
        login(resetDone, "windfan", "newpass1");
        assertEquals("13900000000", accounts.readUser().user.mobile);
    }

    @Test
    public void refusesUnknownNumbersAndBadPasswords() {
        FindPasswdActivity find = Robolectric.buildActivity(FindPasswdActivity.class).setup().get();
        type(find.getContentView(), R.id.phome, "13700000000");
        find.findViewById(R.id.bt_send).performClick();
        settle();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // No code was typed after the number was refused, and clicking next then starts no
        // activity.
        find.findViewById(R.id.next).performClick();
        assertNull(shadowOf(find).getNextStartedActivity());

        SetNewPasswdActivity setNew = setNew("000000");
        assertEquals("确认密码不一致", reset(setNew, "newpass1", "newpass2"));
        assertEquals("密码范围在6~15位之间", reset(setNew, "short", "short"));
        assertEquals("密码范围在6~15位之间", reset(setNew, "abcdefghij123456", "abcdefghij123456"));
        // This password is 15 characters, the upper bound, so it passes the length check and is
        // refused only for the code. Passwords of 5 characters ("short") and 16 characters fail
        // the range check first.
        assertEquals("验证码错误", reset(setNew, "abcdefghij12345", "abcdefghij12345"));
        assertNull(shadowOf(setNew).getNextStartedActivity());
    }
}
