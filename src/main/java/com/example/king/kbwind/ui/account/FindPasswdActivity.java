/*
 * First screen of password recovery: the user enters a phone number, asks for an SMS code, types
 * the code, and moves on to SetNewPasswdActivity with both values. The send button is tied to a
 * countdown that starts when the SMS request is issued and is reset early if the request fails.
 * Only the server's non-200 codes are reported back to the user.
 */
package com.example.king.kbwind.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.utils.PhoneCheck;
import com.example.king.kbwind.utils.TimeCountUtil;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswdActivity  extends BaseActivity implements View.OnClickListener{

    EditText phome,  et_code;
    TimeCountUtil timeCountUtil;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.findpasswd_1);

        phome = (EditText) findViewById(R.id.phome);
        et_code = (EditText) findViewById(R.id.code);

        setTitleText("忘记密码");
        Button bt_send=(Button) findViewById(R.id.bt_send);
        bt_send.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        // The countdown runs 60000 ms in 1000 ms ticks, which is 60 ticks on bt_send.
        timeCountUtil =  new TimeCountUtil(bt_send, 60000, 1000);
    }
    private void sendSMS(){
        String mobile = phome.getText().toString().trim();
        // Empty or invalid numbers, as judged by PhoneCheck.isChinaPhoneLegal, stop here with a
        // toast, so no request is sent and no countdown starts.
        if(TextUtils.isEmpty(mobile)||!PhoneCheck.isChinaPhoneLegal(mobile)){
            Toast.makeText(this,"请输入有效的手机号码",Toast.LENGTH_SHORT).show();
            return;
        }
        GETOK getok =new GETOK();
        getok.addParams("Mobile",mobile);
        getok.addParams("_SmsType",String.valueOf(URLManager._SmsType_2));
        // Started before the request goes out, so the button is already counting down while the
        // call is in flight.
        timeCountUtil.start();
        getok.buildAndPost(this, URLManager.sendsms, new ProcessResponeListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(FindPasswdActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // cancel stops the ticks and the direct onFinish call puts the button back at
                // once, so the user can try again right away.
                timeCountUtil.cancel();
                timeCountUtil.onFinish();
            }
            @Override
            public void onResponse(String respone) {
                Log.e(getClass().getSimpleName(), respone);
                try {
                    JSONObject jsonObject = new JSONObject(respone);
                    // A code of 200 is handled silently; any other code shows the server's
                    // message, and a response that fails to parse only prints a stack trace.
                    int status = jsonObject.getInt("code");
                    if (status != 200) {
                        Toast.makeText(FindPasswdActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void next(){

        String phone = phome.getText().toString().trim();
        String code = et_code.getText().toString().trim();

        // Only checks that both fields are filled; the code is not checked here and goes on as the
        // "code" extra along with "phone".
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)){
            return;
        }
        Intent intent = new Intent(this,SetNewPasswdActivity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("code",code);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_send:
                sendSMS();
                break;
            case R.id.next:
                next();
                break;
        }
    }
}
