package com.example.king.kbwind.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.king.kbwind.R;

/**
 * 表单底部的提交按钮
 */
public class FormSubmit extends RelativeLayout {

    public FormSubmit(Context context) {
        super(context);
        View.inflate(context, R.layout.form_submit_layout, this);
    }

    public void setSubmitClick(View.OnClickListener listener) {
        findViewById(R.id.bt_submit).setOnClickListener(listener);
    }
}
