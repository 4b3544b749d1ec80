/*
 * Registers a new member account by phone number. The user requests an SMS code with the send
 * button, which starts a 60-second countdown on that button, may toggle several tag views whose
 * labels collect in arrayList, then submits phone, password, code and the comma-joined labels.
 * Both requests go through GETOK.buildAndPost with a ProcessResponeListener callback. A successful
 * registration stores the returned user and the phone with the MD5 of the password through
 * AccountManager, sets result code 666 and closes the screen.
 */
package com.example.king.kbwind.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.utils.MD5;
import com.example.king.kbwind.utils.PhoneCheck;
import com.example.king.kbwind.utils.TimeCountUtil;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@Router("register")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Input fields whose trimmed text is read anew on each send or submit, so nothing is cached
     * between attempts.
     */
    EditText phome, et_code, et_passwd, et_repasswd;
    Button bt_sms;
    AccountManager accountManager;
    /**
     * Countdown bound to bt_sms, shared by sendSMS, which starts it, and the SMS failure callback,
     * which ends it early.
     */
    TimeCountUtil timeCountUtil;
    /**
     * Labels of the tag views currently marked selected, in the order they were picked; check adds
     * and removes entries and registerAccount joins them into the Detail parameter.
     */
    ArrayList<String> arrayList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.register);
        setTitleText("注册会员");
        accountManager = new AccountManager(this);
        phome = (EditText) findViewById(R.id.phome);
        et_code = (EditText) findViewById(R.id.code);
        et_passwd = (EditText) findViewById(R.id.passwd);
        et_repasswd = (EditText) findViewById(R.id.repasswd);

        bt_sms = (Button) findViewById(R.id.bt_send);
        bt_sms.setOnClickListener(this);
        // 60000 ms in total with a 1000 ms tick, so one countdown spans 60 ticks.
        timeCountUtil = new TimeCountUtil(bt_sms, 60000, 1000);
        findViewById(R.id.tv_ruzhu).setOnClickListener(this);
        findViewById(R.id.tv_hezuo).setOnClickListener(this);
        findViewById(R.id.tv_jirong).setOnClickListener(this);
        findViewById(R.id.tv_gongyi).setOnClickListener(this);
        findViewById(R.id.tv_zhuji).setOnClickListener(this);
        findViewById(R.id.tv_yezhu).setOnClickListener(this);
        findViewById(R.id.bt_register).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        arrayList = new ArrayList<>();
    }

    /**
     * Asks the server to send a registration SMS code to the entered number, with the SMS type
     * taken from URLManager._SmsType_1. An empty number or one that fails
     * PhoneCheck.isChinaPhoneLegal shows a toast, and then neither the request nor the countdown
     * starts.
     */
    private void sendSMS() {
        String mobile = phome.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || !PhoneCheck.isChinaPhoneLegal(mobile)) {
            Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        GETOK getok = new GETOK();
        getok.addParams("Mobile", mobile);
        getok.addParams("_SmsType", String.valueOf(URLManager._SmsType_1));
        // The countdown starts before the request is sent, so the button is already counting down
        // while the server answers.
        timeCountUtil.start();
        getok.buildAndPost(RegisterActivity.this, URLManager.sendsms, new ProcessResponeListener() {
            @Override
            public void onResponse(String respone) {
                Log.e(getClass().getSimpleName(), respone);
                try {
                    JSONObject jsonObject = new JSONObject(respone);
                    // Only a non-200 code produces feedback, showing the server's message; a 200
                    // reply is silent and the countdown keeps running.
                    if (jsonObject.getInt("code") != 200) {
                        Toast.makeText(RegisterActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no code is only printed, so the user sees
                    // nothing and the countdown is left running.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // The countdown is cancelled and its onFinish is called by hand, so its
                // end-of-countdown behaviour runs now rather than after the remaining seconds.
                timeCountUtil.cancel();
                timeCountUtil.onFinish();
            }
        });
    }

    /**
     * Checks the form in a fixed order and stops at the first rule that fails, with a toast: a
     * valid phone, a non-empty code, both passwords non-empty, the passwords equal, then the
     * password length. The register request is posted only when every check passes.
     */
    public void registerAccount() {
        String mobile = phome.getText().toString().trim();
        String passwd = et_passwd.getText().toString().trim();
        String repasswd = et_repasswd.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || !PhoneCheck.isChinaPhoneLegal(mobile)) {
            Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(passwd) || TextUtils.isEmpty(repasswd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!passwd.equals(repasswd)) {
            Toast.makeText(this, "确认密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted after trimming, so 6 and 15 characters are accepted and 5 or 16 are
        // rejected.
        if (passwd.length() < 6 || passwd.length() > 15) {
            Toast.makeText(this, "密码范围在6~15位之间", Toast.LENGTH_SHORT).show();
            return;
        }
        // details stays null when no tag is selected, which keeps the Detail parameter out of the
        // request.
        String details = null;
        if (arrayList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String ele : arrayList) {
                builder.append(ele + ",");
            }
            // Each label was appended with a trailing comma, so the last character is dropped: for
            // picks A then B the builder holds A,B, and details becomes A,B.
            details = builder.toString().substring(0, builder.length() - 1);
            Log.e(getClass().getSimpleName(), details);
        }
        GETOK getok = new GETOK();
        getok.addParams("Mobile", mobile);
        getok.addParams("Password", passwd);
        getok.addParams("SmsCode", code);
        if (details != null) {
            getok.addParams("Detail", details);
        }
        getok.buildAndPost(this, URLManager.register, new ProcessResponeListener() {
            @Override
            public void onResponse(String respone) {
                Log.e(getClass().getSimpleName(), respone);
                // The reply is mapped onto User, and its code and message fields decide between
                // showing the error and completing registration.
                User user = new Gson().fromJson(respone, User.class);
                if (user.code != 200) {
                    Toast.makeText(RegisterActivity.this, user.message, Toast.LENGTH_SHORT).show();
                } else {
                    // The raw response is stored as the current user, and the phone is saved with
                    // the MD5 hash of the password rather than the typed text.
                    accountManager.writeUser(respone);
                    accountManager.saveUserInput(mobile, MD5.getMD5Str(passwd));
                    // Result code 666 reaches the caller only on this path; the back button
                    // finishes without setting a result.
                    setResult(666);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Toggles a tag view, using its tag as the state flag: selected means chosen, and any other
     * tag, including none, means not chosen. The background drawable and arrayList change
     * together, so they stay in step.
     */
    private void check(TextView v) {
        if ("selected".equals(v.getTag())) {
            v.setBackgroundResource(R.drawable.kuang);
            v.setTag("");
            // remove drops the first entry equal to the label text, so the text must be the same
            // when the view is selected and when it is deselected.
            arrayList.remove(v.getText().toString());
        } else {
            v.setBackgroundResource(R.drawable.kuang_h);
            v.setTag("selected");
            arrayList.add(v.getText().toString());
        }
        Log.e(getClass().getSimpleName(), arrayList.size() + " add");
    }

    @Override
    public void onClick(View v) {
        // The six tag views share check, the send button requests a code, the register button
        // submits, and back closes without a result.
        switch (v.getId()) {
            case R.id.bt_send:
                sendSMS();
                break;
            case R.id.tv_gongyi:
                check((TextView) v);
                break;
            case R.id.tv_hezuo:
                check((TextView) v);
                break;
            case R.id.tv_jirong:
                check((TextView) v);
                break;
            case R.id.tv_ruzhu:
                check((TextView) v);
                break;
            case R.id.tv_yezhu:
                check((TextView) v);
                break;
            case R.id.tv_zhuji:
                check((TextView) v);
                break;
            case R.id.bt_register:
                registerAccount();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
