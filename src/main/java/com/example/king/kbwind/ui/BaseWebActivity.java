package com.example.king.kbwind.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.example.king.kbwind.R;

import im.delight.android.webview.AdvancedWebView;

/**
 * 标题栏加网页, 子类给出标题和链接
 */
public abstract class BaseWebActivity extends BaseActivity {
    AdvancedWebView mWebView;

    abstract String getTitleText();

    abstract String getUrl();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = (AdvancedWebView) initContentView(R.layout.activity_web).findViewById(R.id.webview);
        setTitleText(getTitleText());
        mWebView.loadUrl(getUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }
}
