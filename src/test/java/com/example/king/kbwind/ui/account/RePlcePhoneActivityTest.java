/*
 * Tests changing the account's phone number, starting from the phone row of the basic-info screen.
 * It checks the masked current number, sends a code to the new number and reads that code back
 * from the server. After submit, the screen must finish, the stored user must carry the new
 * mobile, and the token must be a fresh one.
 */
package com.example.king.kbwind.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.view.FormPhone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.example.king.kbwind.ui.account.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RePlcePhoneActivityTest extends ServerTestBase {

    @Test
    public void changesThePhoneWithACodeAndLogsInAgain() {
        login(Robolectric.buildActivity(Activity.class).get(), "windfan", "654321");
        AuthActivity basic = AuthActivityTest.open(1);
        FormPhone phone = AuthActivityTest.row(basic, FormPhone.class, null);
        phone.findViewById(R.id.tv_phone).performClick();
        Intent intent = shadowOf(basic).getNextStartedActivity();
        assertEquals(RePlcePhoneActivity.class.getName(), intent.getComponent().getClassName());

        RePlcePhoneActivity replace = Robolectric.buildActivity(RePlcePhoneActivity.class, intent).setup().get();
        View root = replace.getContentView();
        // The mask keeps the first four and last three of the eleven digits and puts four
        // asterisks between them.
        assertEquals("1390****000", text(root.findViewById(R.id.tv_value)));
        type(root, R.id.ed_value, "13600000000");
        root.findViewById(R.id.bt_send).performClick();
        settle();
        // The code is issued by the send click, so it is read from the server only after settle().
        type(root, R.id.yanzhen_value, server.lastSmsCode("13600000000"));
        AccountManager accounts = new AccountManager(replace);
        // The token is kept before submit so the test can show that the change yields a new login,
        // not just an edited mobile field.
        String token = accounts.readUser().token;
        root.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(replace.isFinishing());
        User user = accounts.readUser();
        assertEquals("13600000000", user.user.mobile);
        assertNotEquals(token, user.token);
    }
}
