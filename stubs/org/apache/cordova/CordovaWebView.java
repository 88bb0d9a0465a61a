// Stand-in for Apache Cordova's CordovaWebView (pre-4.0 API), which no registry serves here:
// the host's own WebView, with the constructors layouts use and handleDestroy().
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 页面销毁时释放WebView */
    public void handleDestroy() {
        destroy();
    }
}
