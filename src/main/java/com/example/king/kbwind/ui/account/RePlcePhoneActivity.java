/*
 * Changes the account's mobile number in two steps: first an SMS code is sent to the new number,
 * then that code is submitted together with the stored user id, token and current number. Both
 * steps check the typed number with PhoneCheck first and show a toast instead of sending when the
 * check fails. The send button is tied to TimeCountUtil, which starts when a code is requested and
 * is reset at once if the request fails. Once the server accepts the change with code 200,
 * AccountManager logs in again under the new number and the screen closes.
 */
package com.example.king.kbwind.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.utils.PhoneCheck;
import com.example.king.kbwind.utils.TimeCountUtil;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RePlcePhoneActivity extends BaseActivity {
    TextView tv_value;
    EditText ed_value;
    TextView yanzhen_value;
    Button bt_send;
    RelativeLayout submit;
    TimeCountUtil timeCountUtil ;
    AccountManager  accountManager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.activity_replace);
        accountManager =  new AccountManager (this);
        this.tv_value = findViewById(R.id.tv_value);
        this.ed_value = findViewById(R.id.ed_value);
        this.yanzhen_value = findViewById(R.id.yanzhen_value);
        this.bt_send = findViewById(R.id.bt_send);
        this.submit  = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Countdown for the send button, 60000 ms in total with 1000 ms steps.
        timeCountUtil = new TimeCountUtil(bt_send, 60000L, 1000L);
        // The number passed in under the extra "phone" is only displayed; the request sends the
        // number held by the stored user instead.
        String phone = getIntent().getStringExtra("phone");
        this.tv_value.setText(phone);
        this.bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSMS();
            }
        });
    }

    /**
     * Kept as a field because the submit callback reads it after the reply, to log in with the new
     * number.
     */
    String mobile;
    private void submit() {
        mobile = ed_value.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || !PhoneCheck.isChinaPhoneLegal(mobile)){
            Toast.makeText(this,"请输入有效的手机号码",Toast.LENGTH_SHORT).show();
        }else{
            String code =this.yanzhen_value.getText().toString().trim();
            User user = accountManager.readUser();
            GETOK getoK = new GETOK ();
            getoK.addParams("UserID", user.user.userId);
            getoK.addParams("Token", user.token);
            getoK.addParams("Mobile", user.user.mobile);
            getoK.addParams("NewMobile", mobile);
            getoK.addParams("SmsCode",code);
            getoK.buildAndPost(this, URLManager.ReplaceMobile, new ProcessResponeListener () {
                @Override
                public void onFailure(Call call, IOException e) {
                    Toast.makeText(RePlcePhoneActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String respone) {
                    try {
                        JSONObject jsonObject = new JSONObject(respone);
                        // The server's message is shown whether or not the change succeeded.
                        Toast.makeText(RePlcePhoneActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        if (jsonObject.getInt("code") == 200){
                            // No listener is passed, so the outcome of this re-login is not
                            // reported on this screen before it closes.
                            accountManager.loginByUserName(RePlcePhoneActivity.this,mobile,null);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RePlcePhoneActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    private void sendSMS() {
        String mobile = ed_value.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || !PhoneCheck.isChinaPhoneLegal(mobile)){
            Toast.makeText(this,"请输入有效的手机号码",Toast.LENGTH_SHORT).show();
        }else{
            GETOK getoK = new GETOK ();
            getoK.addParams("Mobile",mobile);
            getoK.addParams("_SmsType",String.valueOf(URLManager._SmsType_3));
            // The countdown starts before the request is sent, not after a reply.
            timeCountUtil.start();
            getoK.buildAndPost(this, URLManager.sendsms, new ProcessResponeListener () {
                @Override
                public void onFailure(Call call, IOException e) {
                    Toast.makeText(RePlcePhoneActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    // Cancelling stops the countdown, and calling onFinish directly runs its
                    // end-of-countdown step at once instead of waiting out the 60000 ms.
                    timeCountUtil.cancel();
                    timeCountUtil.onFinish();
                }

                @Override
                public void onResponse(String respone) {
                    try {
                        JSONObject jsonObject = new JSONObject(respone);
                        // Only an error reply is announced; a 200 reply shows nothing and the
                        // running countdown goes on.
                        if (jsonObject.getInt("code")!= 200){
                            Toast.makeText(RePlcePhoneActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
