/*
 * Tests registration, opened from the me tab. Sending a code is refused for a malformed number and
 * starts a countdown for a valid one. Role tags toggle on each tap, and the chosen tags are stored
 * on the server. A successful registration returns result 666 to MainActivity, which then shows
 * the new user. The second test checks each form rule in turn through one activity, reading the
 * latest toast after every submit.
 */
package com.example.king.kbwind.ui.account;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.example.king.kbwind.ui.account.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends ServerTestBase {

    /**
     * Each test sets this field before calling register, because the helper reads its content
     * view.
     */
    private RegisterActivity activity;

    /**
     * Fills code and both passwords, submits and returns the latest toast once the submit has
     * settled.
     */
    private String register(String code, String passwd, String repasswd) {
        View root = activity.getContentView();
        type(root, R.id.code, code);
        type(root, R.id.passwd, passwd);
        type(root, R.id.repasswd, repasswd);
        root.findViewById(R.id.bt_register).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendsTheCodeCountsDownAndRegistersWithTheTags() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View me = main.getAdapter().getItem(4).getView();
        me.findViewById(R.id.register).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        Button send = activity.findViewById(R.id.bt_send);
        // Ten digits, one short of a mobile number, so sending is refused and the button stays
        // enabled.
        type(activity.getContentView(), R.id.phome, "1370000000");
        send.performClick();
        settle();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());

        type(activity.getContentView(), R.id.phome, "13700000000");
        send.performClick();
        settle();
        // Advancing the main looper by 1.5 s lets the countdown tick. After that the button is
        // disabled and its label ends with the seconds unit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒"));
        // tv_yezhu is tapped twice, so it ends unselected. Only the other two tags reach the
        // server, as server.detail shows below.
        activity.findViewById(R.id.tv_hezuo).performClick();
        activity.findViewById(R.id.tv_yezhu).performClick();
        activity.findViewById(R.id.tv_zhuji).performClick();
        activity.findViewById(R.id.tv_yezhu).performClick();

        register(server.lastSmsCode("13700000000"), "abc123", "abc123");
        // 666 is the result code that both the login screen and MainActivity act on.
        assertEquals(666, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("13700000000", new AccountManager(activity).readUser().user.mobile);
        assertEquals("合作厂商,主机厂", server.detail("13700000000"));
        // Feeding the same intent back to MainActivity with 666 makes the me tab show the new
        // mobile as the nickname.
        shadowOf(main).receiveResult(intent, 666, null);
        settle();
        assertEquals("13700000000", text(me.findViewById(R.id.tv_nickname)));
    }

    @Test
    public void checksCodeAndPasswords() {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity.getContentView(), R.id.phome, "13700000000");
        // The cases run in the order the form validates: empty code, empty confirmation, mismatch,
        // length, then the server's code check. The code "123456" passes locally, but no SMS was
        // sent for it.
        assertEquals("请输入验证码", register("", "abc123", "abc123"));
        assertEquals("请输入密码", register("123456", "abc123", ""));
        assertEquals("确认密码不一致", register("123456", "abc123", "abc124"));
        assertEquals("密码范围在6~15位之间", register("123456", "abc12", "abc12"));
        assertEquals("密码范围在6~15位之间", register("123456", "abcdefghij123456", "abcdefghij123456"));
        assertEquals("验证码错误", register("123456", "abcdefghij12345", "abcdefghij12345"));
    }
}
