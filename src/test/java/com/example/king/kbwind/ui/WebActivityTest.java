/*
 * Opens link 0 from Links through the activity router and checks that WebActivity shows its title
 * and loads the full URL in its WebView. A bare Activity hosts the route, so no app screen is
 * involved.
 */
package com.example.king.kbwind.ui;

import android.app.Activity;
import android.webkit.WebView;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;
import com.example.king.kbwind.utils.Links;
import com.github.mzule.activityrouter.router.Routers;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends ServerTestBase {

    @Test
    public void opensALinkWithItsTitleAndLoadsItsWholeUrl() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The router must report that it handled the link; the intent it started is then replayed
        // into WebActivity.
        assertTrue(Routers.open(host, Links.getLinkUrl(0)));
        WebActivity a = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("关于示例", text(a.findViewById(R.id.title_text)));
        assertEquals("http://m.sparehub.example/content.aspx?id=11637",
                shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
