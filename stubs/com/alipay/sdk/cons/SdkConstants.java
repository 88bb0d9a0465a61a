// Stand-in for the Alipay SDK's constants: DEFAULT_HOST, the host ApiRequestInfo falls back to.
// No Alipay server is reached here.
package com.alipay.sdk.cons;

public class SdkConstants {

    public static final String DEFAULT_HOST = "127.0.0.1";
}
