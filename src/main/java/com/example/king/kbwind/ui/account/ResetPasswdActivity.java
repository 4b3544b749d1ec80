/*
 * Final screen of password recovery, opened after the server accepts the new password; its
 * back-home button opens MainActivity and closes this screen.
 */
package com.example.king.kbwind.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.ui.MainActivity;

/**
 * 成功重置密码
 */
public class ResetPasswdActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.findpasswd_3);
        setTitleText("忘记密码");
       findViewById(R.id.backhome).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // finish removes this screen, so going back from MainActivity does not return here.
               startActivity(new Intent(ResetPasswdActivity.this, MainActivity.class));
               finish();
           }
       });
    }
}
