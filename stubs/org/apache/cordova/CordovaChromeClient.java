// Stand-in for Apache Cordova's CordovaChromeClient (pre-4.0 API): a plain WebChromeClient built
// with (CordovaInterface, CordovaWebView); the app's subclasses override onProgressChanged.
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
    }
}
