// Stand-in for the Alipay SDK's RequestElement: the getters ApiRequestInfo.create reads.
package com.alipay.sdk.protocol;

import org.json.JSONObject;

public interface RequestElement {

    String getHost();

    String getParams();

    String getEnctype();

    String getRequestParam();

    boolean isValidate();

    boolean isHttps();

    boolean isFormSubmit();

    String getNamespace();

    String getApiVersion();

    String getApiName();

    JSONObject getJson();
}
