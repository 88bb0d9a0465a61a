/*
 * Builds request descriptors from JSON, or from a RequestElement's getters, and all factories
 * funnel into the twelve-argument create. That create returns null for an empty name, trims the
 * host and stores the other values unchanged, along with the source JSON. Missing keys fall back
 * to null for strings such as host and params, true for the three flags, and "" for namespace,
 * apiVersion and apiName. After construction, getHost lazily substitutes a default host, and
 * parseParams turns the params string into a JSONObject on demand.
 */
package com.alipay.sdk.protocol;

import android.text.TextUtils;

import com.alipay.sdk.cons.SdkConstants;

import org.json.JSONObject;

public final class ApiRequestInfo {
    String host;
    String params;
    String enctype;
    String requestParam;
    boolean validate;
    // "https" is filled with the negation of the JSON "https" value
    boolean https = true, formSubmit = true;
    String name, namespace, apiVersion, apiName;
    JSONObject source;

    /**
     * Only reached through create, which assigns name again along with every other field.
     */
    private ApiRequestInfo(String name) {
        this.name = name;
    }

    private JSONObject getSource() { return source; }
    private String getApiName() { return apiName; }
    private String getNamespace() { return namespace; }
    private String getApiVersion() { return apiVersion; }

    /**
     * A null json gives a null result, because name stays null and create rejects it. For example,
     * {"name":"a","https":true} yields https false, while omitting "https" yields true.
     */
    private static ApiRequestInfo fromJson(JSONObject json) {
        return ApiRequestInfo.create(
            (json != null && json.has("name")) ? json.optString("name") : null,
            (json != null && json.has("host")) ? json.optString("host") : null,
            (json != null && json.has("params")) ? json.optString("params") : null,
            (json != null && json.has("enctype")) ? json.optString("enctype") : null,
            (json != null && json.has("request_param")) ? json
                .optString("request_param") : null,
            (json != null && json.has("validate")) ? json.optBoolean("validate", true) : true,
            (json != null && json.has("https")) ? !json.optBoolean("https") : true,
            (json != null && json.has("formSubmit")) ? json.optBoolean("formSubmit") : true,
            (json != null && json.has("namespace")) ? json.optString("namespace") : "",
            (json != null && json.has("apiVersion")) ? json.optString("apiVersion") : "",
            (json != null && json.has("apiName")) ? json.optString("apiName") : "",
            json);
    }

    /**
     * Same mapping as fromJson, but it reads the child object under key. If the key is absent or
     * is not an object, json is null and so is the result; parent itself must be non-null.
     */
    public static ApiRequestInfo fromNestedJson(JSONObject parent, String key) {
        JSONObject json = parent.optJSONObject(key);
        return ApiRequestInfo.create(
            (json != null && json.has("name")) ? json.optString("name") : null,
            (json != null && json.has("host")) ? json.optString("host") : null,
            (json != null && json.has("params")) ? json.optString("params") : null,
            (json != null && json.has("enctype")) ? json.optString("enctype") : null,
            (json != null && json.has("request_param")) ? json
                .optString("request_param") : null,
            (json != null && json.has("validate")) ? json.optBoolean("validate", true) : true,
            (json != null && json.has("https")) ? !json.optBoolean("https") : true,
            (json != null && json.has("formSubmit")) ? json.optBoolean("formSubmit") : true,
            (json != null && json.has("namespace")) ? json.optString("namespace") : "",
            (json != null && json.has("apiVersion")) ? json.optString("apiVersion") : "",
            (json != null && json.has("apiName")) ? json.optString("apiName") : "",
            json);
    }

    private static ApiRequestInfo create(String name, String host,
                                         String params, String enctype,
                                         String requestParam, boolean validate,
                                         boolean https, boolean formSubmit,
                                         String namespace, String apiVersion,
                                         String apiName, JSONObject source) {
        // Both null and "" names end here, so callers of every factory must handle a null return.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        ApiRequestInfo info = new ApiRequestInfo(name);
        info.name = name;
        // For example, "  h  " is stored as "h", while "" becomes null, which getHost later
        // replaces with the default.
        info.host = !TextUtils.isEmpty(host) ? host.trim() : null;
        info.params = params;
        info.enctype = enctype;
        info.requestParam = requestParam;
        info.validate = validate;
        info.https = https;
        info.formSubmit = formSubmit;
        info.namespace = namespace;
        info.apiVersion = apiVersion;
        info.apiName = apiName;
        info.source = source;
        return info;
    }

    /**
     * Copies the element's values field by field, so the same empty-name rejection applies.
     */
    private static ApiRequestInfo create(String name, RequestElement element) {
        return ApiRequestInfo.create(name, element.getHost(), element.getParams(), element.getEnctype(),
            element.getRequestParam(), element.isValidate(), element.isHttps(), element.isFormSubmit(),
            element.getNamespace(), element.getApiVersion(), element.getApiName(),
            element.getJson());
    }

    private String getName() { return name; }

    private String getHost() {
        // The default is written back into the field, so later reads return the same host.
        if (TextUtils.isEmpty(host)) {
            host = SdkConstants.DEFAULT_HOST;
        }
        return host;
    }

    private String getParams() { return params; }

    public final JSONObject parseParams() {
        JSONObject object = null;

        // A malformed or null params string makes this throw, and the method then returns null, so
        // callers must check for null.
        try {
            object = new JSONObject(params);
        } catch (Exception e) {
        }

        return object;
    }

    private String getEnctype() { return enctype; }

    private String getRequestParam() { return requestParam; }

    private boolean isValidate() { return validate; }

    private boolean isHttps() { return https; }

    private boolean isFormSubmit() { return formSubmit; }
}
