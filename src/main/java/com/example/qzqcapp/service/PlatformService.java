/*
 * Builds and sends the app's account, profile, sign-in, device and notice requests as static
 * one-shot calls, each handing its result to the caller's HttpUtil callback rather than returning
 * it. Most methods fill a JSONObject with the app code and secret from Config, add the openid read
 * from the "userdata" preferences when the request concerns the signed-in user, and post the
 * object's string form under the parameter name "json" through the shared HttpUtil instance.
 * Account endpoints go to Config.CENTER, most user actions to Config.SCHOOL, and relation calls to
 * Config.PREINFO. No method here writes the openid, so each request uses whatever the store holds
 * at call time.
 */
package com.example.qzqcapp.service;

import android.content.Context;
import android.text.TextUtils;

import com.example.qzqcapp.R;
import com.example.qzqcapp.util.Config;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台系统业务处理入口类
 */
public class PlatformService {

    /**
     * 登录
     */
    public static void login(String account, String pw, HttpUtil.IRequestCallBack callback) {
        // The body is built in a local JSONObject; if any put throws JSONException, it is only
        // printed and the request below is still sent with the fields added before the failure.
        // The same pattern repeats in the methods that follow.
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            // The one account string goes out under both mobilephone and username, so both keys
            // always carry the same value.
            json.put("mobilephone", account);
            json.put("username", account);
            json.put("password", pw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The integer passed first to doPostAsyn differs in every method of this class, here 1001.
        // The URL is the Config.CENTER base joined with the endpoint path. The outcome reaches the
        // caller only through the callback; nothing is returned here.
        HttpUtil.getInstance().doPostAsyn(1001, Config.CENTER + Config.LOGIN,
                "json", json.toString(), callback);
    }

    /**
     * 短信验证
     *
     * @param ctx
     */
    public static void smsVerification(Context ctx, String phoneNumber, HttpUtil.IRequestCallBack callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            // The only user data in this body is the phone number; no openid is read, so this
            // request does not depend on a stored session.
            json.put("phone", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(1005,
                Config.CENTER + Config.SMS_VERIFICATION, "json", json.toString(), callback);
    }

    /**
     * 注册
     */
    public static void register(Context ctx, String phoneNumber, String pw, String userName,
                                HttpUtil.IRequestCallBack callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            // The phone number is sent as both username and mobilephone, and email and invitecode
            // always go out as empty strings.
            json.put("username", phoneNumber);
            json.put("password", pw);
            json.put("mobilephone", phoneNumber);
            json.put("email", "");
            json.put("invitecode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.getInstance().doPostAsyn(1006, Config.CENTER + Config.REGISTER,
                "json", json.toString(), callback);
    }

    /**
     * 找回密码
     */
    public static void resetPassword(String username, String password, HttpUtil.IRequestCallBack callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            // As in login, the one identifier is copied into both username and mobilephone, and
            // password carries the value passed in.
            json.put("username", username);
            json.put("mobilephone", username);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.getInstance().doPostAsyn(1016, Config.CENTER + Config.RESET_PASSWORD,
                "json", json.toString(), callback);
    }

    /**
     * 获取用户基本信息
     *
     * @param ctx
     */
    public static void getUserBaseInfo(Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            // The openid is read from the "userdata" preferences at call time, with an empty
            // string given as the fallback argument. It is the only field in this body that
            // identifies the user.
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(1007, Config.CENTER + Config.GET_USER_BASE_INFO,
                "json", json.toString(), back);
    }

    /**
     * 更新用户基本信息
     *
     * @param ctx
     * @param updateInfo
     * @param back
     */
    public static void updateUserBaseInfo(Context ctx, JSONObject updateInfo, HttpUtil.IRequestCallBack back) {
        // json is the caller's own object, not a copy. The appcode, appsecret and openid keys are
        // therefore written into updateInfo, overwrite any keys of those names, and remain there
        // after the call. A null updateInfo throws NullPointerException at the first put, and the
        // JSONException handler does not catch it.
        JSONObject json = updateInfo;
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(1008, Config.CENTER + Config.UPDATE_USER_BASE_INFO,
                "json", json.toString(), back);
    }

    /**
     * 获取用户详细信息
     *
     * @param ctx
     * @param callback
     */
    public static void getUserDetailInfo(Context ctx, HttpUtil.IRequestCallBack callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(1009, Config.CENTER + Config.GET_USER_DETAIL_INFO,
                "json", json.toString(), callback);
    }

    /**
     * 更新用户详情信息
     *
     * @param ctx
     * @param updateInfo
     * @param back
     */
    public static void updateUserDetailInfo(Context ctx, JSONObject updateInfo, HttpUtil.IRequestCallBack back) {
        // This method mutates the caller's object the same way updateUserBaseInfo does: updateInfo
        // gains appcode, appsecret and openid, and a null argument throws NullPointerException
        // before anything is sent.
        JSONObject json = updateInfo;
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This call goes to Config.CENTER, while the single-field edits further down send the same
        // MODIFY_USER_DETAIL_INFO path to Config.SCHOOL.
        HttpUtil.getInstance().doPostAsyn(1010, Config.CENTER + Config.MODIFY_USER_DETAIL_INFO,
                "json", json.toString(), back);
    }

    /**
     * 获取应用版本信息
     *
     * @param callback
     */
    public static void getAppVersionInfo(HttpUtil.IRequestCallBack callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            // Instead of an openid, this request carries Config.VALUE_APP_TYPE, so it needs no
            // stored login.
            json.put("apptype", Config.VALUE_APP_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(1011, Config.CENTER + Config.APK_UPDATE,
                "json", json.toString(), callback);
    }

    /**
     * 获取config版本号
     *
     * @param callback
     */
    public static void getConfigVersion(HttpUtil.IRequestCallBack callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("apptype", Config.VALUE_APP_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据库版本号
     *
     * @param back
     */
    public static void getDBVersion(HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("apptype", Config.VALUE_APP_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过城市名称获取天气
     *
     * @param ctx
     * @param back
     */
    public static void getWeatherByCityName(Context ctx, HttpUtil.IRequestCallBack back) {
        // The stored school city is cast to String; if a value of another type was saved under
        // that key, the cast throws ClassCastException.
        String cityName = (String) SPUtils.get("userdata", ctx, "schoolcity", "");
        // TextUtils.isEmpty is true for both null and an empty string. In either case the method
        // returns without posting, so the callback is never invoked and the caller receives no
        // result at all.
        if (TextUtils.isEmpty(cityName)) {
            return;
        }

        // This endpoint takes the bare city name as the "city" parameter instead of a JSON body,
        // and the request carries no app code, secret or openid.
        HttpUtil.getInstance().doPostAsyn(3033, Config.SCHOOL + Config.GET_WEATHER_BY_CITY_NAME,
                "city", cityName, back);
    }

    /**
     * 签到
     *
     * @param ctx
     * @param back
     */
    public static void signIn(Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
            // operationtypes is always 0 and the amount is always 5. Both values are fixed here
            // rather than taken from arguments.
            json.put("operationtypes", 0);
            // 积分数目
            json.put("number", 5);
            // The description comes from a string resource, so its text follows the app's
            // resources for the current locale. ctx must be non-null here as well as for the
            // openid read above.
            json.put("description", ctx.getString(R.string.sign));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(1013, Config.SCHOOL + Config.SIGN_IN,
                "json", json.toString(), back);
    }

    /**
     * 修改昵称
     *
     * @param nikename
     * @param ctx
     * @param back
     */
    public static void modifyNickName(String nikename, Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
            // The key is spelled "nikename", exactly as the parameter is; the server receives this
            // spelling.
            json.put("nikename", nikename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The nickname, real-name, gender and receiver-info edits all post to Config.SCHOOL plus
        // MODIFY_USER_DETAIL_INFO. They differ only in the body field they add and the integer
        // passed first.
        HttpUtil.getInstance().doPostAsyn(1012, Config.SCHOOL + Config.MODIFY_USER_DETAIL_INFO,
                "json", json.toString(), back);
    }

    /**
     * 修改真实姓名
     *
     * @param realName
     * @param ctx
     * @param back
     */
    public static void modifyRealName(String realName, Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
            json.put("realname", realName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(3061, Config.SCHOOL + Config.MODIFY_USER_DETAIL_INFO,
                "json", json.toString(), back);
    }

    /**
     * 修改性别
     *
     * @param gender
     * @param ctx
     * @param back
     */
    public static void modifyGender(boolean gender, Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
            // The boolean is put as-is, so the body holds a JSON true or false rather than a
            // number or a string.
            json.put("usergender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(1015, Config.SCHOOL + Config.MODIFY_USER_DETAIL_INFO,
                "json", json.toString(), back);
    }

    /**
     * 修改头像
     *
     * @param imageUrl
     * @param ctx
     * @param back
     */
    public static void modifyHead(String imageUrl, Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            // This body has no app code, secret or openid. The user is identified by the stored
            // "username" value, sent as userid, next to the image URL.
            json.put("userid", SPUtils.get("userdata", ctx, "username", ""));
            json.put("imageurl", imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(1014, Config.SCHOOL + Config.MODIFY_HEAD,
                "json", json.toString(), back);
    }

    /**
     * 新增、修改关系
     *
     * @param relation
     * @param ctx
     * @param back
     */
    public static void modifyRelation(String relation, Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
            // The relation argument is sent under the key "tcode", together with the usual
            // credentials and openid.
            json.put("tcode", relation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The relation endpoints use the Config.PREINFO base rather than CENTER or SCHOOL.
        HttpUtil.getInstance().doPostAsyn(3075, Config.PREINFO + Config.MODIFY_RELATION,
                "json", json.toString(), back);
    }

    /**
     * 获取关系
     *
     * @param back
     */
    public static void getRelations(HttpUtil.IRequestCallBack back) {
        // The body is an empty object that serializes to "{}" and carries no credentials or
        // openid, so this request is identical for every user.
        JSONObject json = new JSONObject();
        HttpUtil.getInstance().doPostAsyn(3076, Config.PREINFO + Config.GET_RELATIONS,
                "json", json.toString(), back);
    }

    /**
     * 修改收件人信息
     *
     * @param json
     * @param ctx
     * @param back
     */
    public static void modifyReceiverInfo(JSONObject json, Context ctx, HttpUtil.IRequestCallBack back) {
        // Like the update methods, this writes appcode, appsecret and openid straight into the
        // caller's json and overwrites any keys of those names. A null json throws
        // NullPointerException, which the JSONException handler does not catch.
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(3054, Config.SCHOOL + Config.MODIFY_USER_DETAIL_INFO,
                "json", json.toString(), back);
    }

    /**
     * 是否签到
     *
     * @param ctx
     * @param back
     */
    public static void hasSigned(Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(3055, Config.SCHOOL + Config.HAS_SIGNED,
                "json", json.toString(), back);
    }

    /**
     * 获取用户金额
     *
     * @param ctx
     * @param back
     */
    public static void getUserMoney(Context ctx, HttpUtil.IRequestCallBack back) {
        // The openid is concatenated onto the URL itself instead of going into a body, so
        // doPostAsyn receives null for both the parameter name and value. For example, a stored
        // openid "abc" yields Config.SCHOOL + Config.GET_USER_MONEY + "abc".
        String url = Config.SCHOOL + Config.GET_USER_MONEY + SPUtils.get("userdata", ctx, "openid", "");
        HttpUtil.getInstance().doPostAsyn(3056, url, null, null, back);
    }

    /**
     * 绑定设备
     *
     * @param deviceToken
     * @param ctx
     * @param back
     */
    public static void bindDevice(String deviceToken, Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
            json.put("devicetoken", deviceToken);
            // status is always sent as the string "0". unbindDevice below sends no device token or
            // status and posts to its own endpoint.
            json.put("status", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().doPostAsyn(3057, Config.SCHOOL + Config.BIND_DEVICE,
                "json", json.toString(), back);
    }

    /**
     * 解绑设备
     *
     * @param ctx
     * @param back
     */
    public static void unbindDevice(Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unbinding is identified by openid alone; no device token is sent.
        HttpUtil.getInstance().doPostAsyn(3058, Config.SCHOOL + Config.UNBIND_DEVICE,
                "json", json.toString(), back);
    }

    /**
     * 获取系统消息
     *
     * @param ctx
     * @param back
     */
    public static void getSystemNotice(Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Notices are requested by openid alone, with no paging or filter fields in the body.
        HttpUtil.getInstance().doPostAsyn(3059, Config.SCHOOL + Config.GET_SYSTEM_NOTICE,
                "json", json.toString(), back);
    }

    /**
     * 获取用户积分和余额
     *
     * @param ctx
     * @param back
     */
    public static void getUserFortune(Context ctx, HttpUtil.IRequestCallBack back) {
        JSONObject json = new JSONObject();
        try {
            json.put("appcode", Config.VALUE_APP_CODE);
            json.put("appsecret", Config.VALUE_APP_SECRET);
            json.put("openid", SPUtils.get("userdata", ctx, "openid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This request has the same body shape as getSystemNotice and hasSigned and differs only
        // in the endpoint and the integer passed first.
        HttpUtil.getInstance().doPostAsyn(3060, Config.SCHOOL + Config.GET_USER_FORTUNE,
                "json", json.toString(), back);
    }

}
