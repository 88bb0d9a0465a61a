// Stand-in for Apache Cordova's CordovaWebViewClient (pre-4.0 API): a plain WebViewClient built
// with (CordovaInterface, CordovaWebView); the app's subclasses override its page callbacks.
package org.apache.cordova;

import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
    }
}
