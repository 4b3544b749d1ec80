// Stand-in for AdvancedWebView: a WebView whose onDestroy destroys it (onResume/onPause are WebView's own).
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {
    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
        // Only destroys; the library's onDestroy first detaches the view from its parent.
        destroy();
    }
}
