/*
 * Routed screen, registered as "web", that supplies its title and URL from the launching intent's
 * "title" and "url" extras.
 */
package com.example.king.kbwind.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;

@Router("web")
public class WebActivity extends BaseWebActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    String getTitleText() {
        // Returns null when the extra is absent, and the same holds for getUrl.
        return getIntent().getStringExtra("title");
    }

    @Override
    String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
