// Stand-in for Apache Cordova's Config (pre-4.0 API): init() and addWhiteListEntry(), which the app
// calls before loading pages. The host's WebView here filters no URL, so both keep nothing.
package org.apache.cordova;

public class Config {

    public static void init() {
    }

    public static void addWhiteListEntry(String origin, boolean subdomains) {
    }
}
