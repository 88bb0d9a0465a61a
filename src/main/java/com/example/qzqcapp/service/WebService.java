/*
 * Builds query-string suffixes and JSON request bodies for the website's parenting Q&A and forum
 * features, and posts requests to paths under Config.WEB_SITE through the shared HttpUtil
 * instance. The three get...Json helpers return a string of the form "?json={...}" for a caller to
 * append to a URL. Two of these helpers fall back to stored "userdata" values when the argument is
 * null. The posting methods send their JSON under the parameter name "json" and report only
 * through the caller's callback. getWebSiteIP derives the scheme-and-host prefix of
 * Config.WEB_SITE.
 */
package com.example.qzqcapp.service;

import android.content.Context;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.util.Config;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新站系统
 */
public class WebService {

    /**
     * 封装openid的json数据
     *
     * @return
     */
    public static String getOpenidJson() {
        JSONObject json = new JSONObject();
        try {
            // The application-wide context from QzqceduApplication is used, so this helper needs
            // no Context argument.
            json.put("openid", SPUtils.get("userdata", QzqceduApplication.getContext(), "openid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is "?json=" followed by the JSON text; for a stored openid abc it is
        // ?json={"openid":"abc"}.
        return new StringBuffer().append("?").append("json").append("=").append(json.toString()).toString();
    }

    /**
     * 封装class_code的json
     *
     * @param classCode
     * @param ctx
     * @return
     */
    public static String getClassCodeJson(String classCode, Context ctx) {
        JSONObject json = new JSONObject();
        try {
            // Only a null classCode triggers the fallback to the stored "childclasscode"; an empty
            // string is sent as given.
            json.put("classcode", classCode == null ? SPUtils.get("userdata", ctx, "childclasscode", "") : classCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new StringBuffer().append("?").append("json").append("=").append(json.toString()).toString();
    }

    /**
     * 封装student_code的json
     *
     * @param studentCode
     * @param ctx
     * @return
     */
    public static String getStudentCodeJson(String studentCode, Context ctx) {
        JSONObject json = new JSONObject();
        try {
            // The same rule applies to stucode: null reads the stored "stucode", and any other
            // value, including an empty string, is used directly.
            json.put("stucode", studentCode == null ? SPUtils.get("userdata", ctx, "stucode", "") : studentCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new StringBuffer().append("?").append("json").append("=").append(json.toString()).toString();
    }

    /**
     * 获取原网站地址
     *
     * @return
     */
    public static String getWebSiteIP() {
        // 获取 http://127.0.0.1:8080格式方式的ip
        String[] w = Config.WEB_SITE.split("//");
        return new StringBuffer().append(w[0]).append("//").append(w[1].substring(0, w[1].indexOf("/"))).toString();
    }

    /**
     * 获取育儿问答的问题类型
     *
     * @param back
     */
    public static void getParentingQATypes(HttpUtil.IRequestCallBack back) {
        // The type list is fetched with no parameters, so doPostAsyn receives null for both the
        // name and the value.
        HttpUtil.getInstance().doPostAsyn(3037, Config.WEB_SITE + Config.GET_PARENTING_QA_TYPES,
                null, null, back);
    }

    /**
     * 育幼问答发帖上传
     *
     * @param ctx
     * @param title
     * @param content
     * @param typeId
     * @param price
     * @param back
     */
    public static void publishParentingQA(Context ctx, String title, String content, String typeId, String price, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
            json.put("author", SPUtils.get("userdata", ctx, "username", ""));
            // status is always "1", and the title is sent both as infotitle and as
            // infodescription. The price goes out as the string field questionsmoney.
            json.put("status", "1");
            json.put("infotitle", title);
            json.put("infodescription", title);
            json.put("contenttext", content);
            json.put("infocolumnid", typeId);
            json.put("questionsmoney", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(3038, Config.WEB_SITE + Config.PUBLISH_PARENTING_QUESTION,
                "json", json.toString(), back);
    }

    /**
     * 回复育儿问答
     *
     * @param ctx
     * @param infoId
     * @param content
     * @param back
     */
    public static void replyParentingQA(Context ctx, String infoId, String content, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
            // author is the locally stored "username", not an argument, so the reply is attributed
            // to the account saved on the device.
            json.put("author", SPUtils.get("userdata", ctx, "username", ""));
            json.put("infoid", infoId);
            json.put("replycontext", content);
            json.put("status", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(3036, Config.WEB_SITE + Config.REPLY_PARENTING_QA,
                "json", json.toString(), back);
    }

    /*******************************************************************
     * 育儿沟通
     *******************************************************************/

    /**
     * 育儿沟通发帖上传
     *
     * @param ctx
     * @param fid
     * @param subject
     * @param msg     发帖内容
     * @param back
     */
    public static void publishDZPost(Context ctx, String fid, String subject, String msg, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
            // A new post carries fid, subject and message. replyDZPost below sends tid in place of
            // subject.
            json.put("fid", fid);
            json.put("subject", subject);
            json.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(3051, Config.WEB_SITE + Config.PUBLISH_DZ_POST,
                "json", json.toString(), back);
    }

    /**
     * 回复育儿沟通
     *
     * @param ctx
     * @param fid
     * @param tid
     * @param msg 回复内容
     * @param back
     */
    public static void replyDZPost(Context ctx, String fid, String tid, String msg, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
            json.put("fid", fid);
            json.put("tid", tid);
            json.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(3052, Config.WEB_SITE + Config.REPLY_DZ_POST,
                "json", json.toString(), back);
    }

    /**
     * 获取育儿沟通的问题类型
     *
     * @param back
     */
    public static void getDZPostTypes(HttpUtil.IRequestCallBack back) {
        // As with getParentingQATypes, no body is sent; only the endpoint and the integer passed
        // first differ.
        HttpUtil.getInstance().doPostAsyn(3050, Config.WEB_SITE + Config.GET_DZ_POST_TYPES,
                null, null, back);
    }
}
