package com.example.king.kbwind.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 发送验证码按钮倒计时
 */
public class TimeCountUtil extends CountDownTimer {
    Button button;
    CharSequence text;

    public TimeCountUtil(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
