/*
 * Collects a user name and password, checks that neither is blank after trimming, and hands them
 * to AccountManager, with the activity itself registered as the result listener. The login button
 * and the keyboard's send or Enter action both go through login(). A successful login hides the
 * soft keyboard and closes the screen, and a failure hides the keyboard and shows the returned
 * message. The register and password-recovery links open other activities, and a result code of
 * 666 coming back also closes this screen.
 */
package com.example.king.kbwind.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.ui.BaseActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener , AccountManager.LoginListener {

    EditText et_userName;
    EditText et_passwd;
    Button bt_logout;

    TextView title_text;
    TextView tv_nickname;
    TextView tv_kuaibei;
    TextView tv_jifeng;
    TextView tv_shangping;
    TextView tv_shoucang;
    private Button bt_login;

    ViewGroup userdetail;
    ViewGroup login_layout;
    User user;
    AccountManager accountManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = initContentView(R.layout.login_act);
        setTitleText("登录");
        bt_login =  contentView.findViewById(R.id.login);
        bt_login.setOnClickListener (this);
        et_userName =  contentView.findViewById(R.id.username);
        et_passwd =  contentView.findViewById(R.id.passwd);
        contentView.findViewById(R.id.repasswd).setOnClickListener(this);
        contentView.findViewById(R.id.register).setOnClickListener(this);
        // Turns the password keyboard's action key into a send key, so the listener below can
        // submit straight from the last field.
        this.et_passwd.setImeOptions(EditorInfo.IME_ACTION_SEND);
        this.et_passwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-down half of a hardware Enter is accepted, so one press does not
                // start two login requests; returning false leaves the event unconsumed for the
                // editor's own handling.
                if (actionId== EditorInfo.IME_ACTION_SEND || actionId==EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())){
                    login();
                }
                return false;
            }
        });
         accountManager = new AccountManager (this);
    }


    public void login(){
        String userName = et_userName.getText().toString().trim();
        String passwd = et_passwd.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passwd)){
            Toast.makeText(this,"用户名或密码不能为空",Toast.LENGTH_SHORT).show();
        }else{
            accountManager.login(this,userName,passwd,this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login:
                login();
                break;
            case R.id.register:
                Intent intent = new Intent(this,RegisterActivity.class);
                // Started for a result so that onActivityResult can close this screen too when the
                // child returns result code 666.
                startActivityForResult(intent,666);
                break;
            case R.id.repasswd:
                startActivity(new Intent(this,FindPasswdActivity.class));
                break;

        }
    }

    @Override
    public void onLogoutSuccess(String message) {

    }

    @Override
    public void onLogoutFailure(String message) {

        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes the window token from the content view, so the keyboard is hidden whichever field has
     * focus.
     */
    void hide(){
        View view = getContentView();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onLoginSuccess(User user) {
        hide();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code 666 alone decides; the request code is not compared, so any child
        // started for a result that returns 666 closes this screen.
        if (resultCode == 666) {
            finish();
        }
    }

    @Override
    public void onLoginFailure(String message) {
        hide();
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }
}
