/*
 * Second step of password recovery. The phone and SMS code arrive as the phone and code intent
 * extras, the user types the new password twice, and submit posts all three to
 * URLManager.forgetpasswd. A 200 reply opens ResetPasswdActivity, and any other code shows the
 * server's message.
 */
package com.example.king.kbwind.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNewPasswdActivity extends BaseActivity {
    EditText passwd, repasswd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.findpasswd_2);
        passwd = (EditText) findViewById(R.id.passwd);
        repasswd = (EditText) findViewById(R.id.repasswd);
        setTitleText("忘记密码");
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forgetpasswd();
            }
        });
    }

    public void forgetpasswd() {
        String phone = getIntent().getStringExtra("phone");
        String code = getIntent().getStringExtra("code");
        // String.valueOf turns a missing extra into the text null for the log.
        Log.e(getClass().getSimpleName(), String.valueOf(phone));
        String newpasswd = passwd.getText().toString().trim();
        String renewpasswd = repasswd.getText().toString().trim();
        // Equality is checked first, so by the length check both strings are the same and either
        // one can be measured.
        if (!newpasswd.equals(renewpasswd)) {
            Toast.makeText(this, "确认密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty password fails here because its length is 0, so no separate empty check is
        // needed; 6 to 15 characters pass.
        if (newpasswd.length() < 6 || renewpasswd.length() > 15) {
            Toast.makeText(this, "密码范围在6~15位之间", Toast.LENGTH_SHORT).show();
            return;
        }
        GETOK getok = new GETOK();
        getok.addParams("Mobile", phone);
        getok.addParams("SmsCode", code);
        getok.addParams("PassWord", newpasswd);
        getok.buildAndPost(this, URLManager.forgetpasswd, new ProcessResponeListener() {
            @Override
            public void onResponse(String respone) {
                Log.e(getClass().getSimpleName(), respone);
                try {
                    JSONObject jsonObject = new JSONObject(respone);
                    // Only code 200 moves on to ResetPasswdActivity; other codes show the server's
                    // message and leave the form for another try.
                    if (jsonObject.getInt("code") != 200) {
                        Toast.makeText(SetNewPasswdActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }else {
                        startActivity(new Intent(SetNewPasswdActivity.this,ResetPasswdActivity.class));
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only printed, so the user gets no feedback.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures show the exception message and leave the form as it was filled
                // in.
                Toast.makeText(SetNewPasswdActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
