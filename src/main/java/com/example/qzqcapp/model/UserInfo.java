/*
 * Accessor for the signed-in user's profile, kept in the SharedPreferences file userdata. The
 * single instance holds no fields; every getter and setter goes through SPUtils with the
 * application context, so each read goes back to the store. saveUserInfo fills the whole profile
 * from the server JSON, clearBindSchoolInfo resets the school binding, and the role checks
 * interpret the stored identity number.
 */
package com.example.qzqcapp.model;

import android.content.Context;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录用户的信息。保存在SharedPreferences "userdata"中(键与服务器用户详情的JSON键相同)，
 * 所以重启后仍然可用；每次读取都从"userdata"取值
 */
public class UserInfo {
    private static final String SP_NAME = "userdata";
    /** 身份：0 未绑定学校，-1 绑定审核中，1 家长(学生)，2 老师，3 学校管理员 */
    private static final String KEY_IDENTITY = "identity";
    /** 性别(true 女) */
    private static final String KEY_USER_GENDER = "usergender";
    /** 字符串字段 */
    private static final String[] STRING_KEYS = {"openid", "username", "nikename", "realname", "relationname",
            "childname", "childschoolname", "childschoolcode", "childclassname", "childclasscode", "stucode",
            "schoolprovince", "schoolcity", "schoolarea", "schoolstreet", "telephone", "postcode", "address",
            "resideprovince", "resideprovincecode", "residecity", "residecitycode", "residedist", "residedistcode",
            "residestreet", "residestreetcode"};
    /** 绑定学校的字段 */
    private static final String[] BIND_SCHOOL_KEYS = {"childname", "childschoolname", "childschoolcode",
            "childclassname", "childclasscode", "stucode", "schoolprovince", "schoolcity", "schoolarea", "schoolstreet"};

    /**
     * Created lazily by the synchronized getInstance; because all state lives in preferences, the
     * instance only groups the accessors.
     */
    private static UserInfo instance;

    private UserInfo() {
    }

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    /**
     * Using the application context lets these methods run without a Context supplied by the
     * caller.
     */
    private static Context context() {
        return QzqceduApplication.getContext();
    }

    /**
     * Passes an empty-string default for keys not yet stored and casts the result to String.
     */
    private String get(String key) {
        return (String) SPUtils.get(SP_NAME, context(), key, "");
    }

    private void put(String key, Object value) {
        SPUtils.put(SP_NAME, context(), key, value);
    }

    /**
     * 保存服务器返回的用户详情(回复中"msg"对象的JSON文本)。各字段的JSON键：
     * openid, username, nikename, realname, usergender (boolean, true 女), relationname,
     * identity (int: 0 未绑定, -1 审核中, 1 家长, 2 老师, 3 管理员), childname, childschoolname,
     * childschoolcode, childclassname, childclasscode, stucode, schoolprovince, schoolcity, schoolarea,
     * schoolstreet, telephone, postcode, address, resideprovince, resideprovincecode, residecity,
     * residecitycode, residedist, residedistcode, residestreet, residestreetcode。
     * 缺少的字段保存为空值
     * @return false 内容不是JSON对象(未保存)
     */
    public boolean saveUserInfo(String msgJson) {
        JSONObject obj;
        try {
            // Invalid JSON returns false before anything is written, so the previously stored
            // profile stays as it was.
            obj = new JSONObject(msgJson);
        } catch (JSONException e) {
            return false;
        }
        // Every listed key is overwritten, so a field absent from the JSON replaces the old value:
        // string fields become empty, identity becomes 0 and gender becomes false.
        for (String key : STRING_KEYS) {
            put(key, obj.optString(key, ""));
        }
        // Identity and gender are stored as an int and a boolean rather than as strings, and
        // getIdentity and getUserGender read them back with matching defaults and casts.
        put(KEY_IDENTITY, obj.optInt(KEY_IDENTITY, 0));
        put(KEY_USER_GENDER, obj.optBoolean(KEY_USER_GENDER, false));
        return true;
    }

    /**
     * 清空绑定学校的信息(已提交绑定，等待审核)
     */
    public void clearBindSchoolInfo() {
        // Only the ten school-binding keys are emptied; the account, contact and residence fields
        // are kept.
        for (String key : BIND_SCHOOL_KEYS) {
            put(key, "");
        }
        // Identity -1 makes isStudent, isTeacher and isAdmin all return false until a later
        // saveUserInfo stores a new role.
        put(KEY_IDENTITY, -1);
    }

    public int getIdentity() {
        // Defaults to 0 when nothing has been stored yet, and none of the role checks accept 0.
        return (Integer) SPUtils.get(SP_NAME, context(), KEY_IDENTITY, 0);
    }

    /**
     * Each role check rereads identity from storage rather than caching it.
     */
    public boolean isAdmin() {
        return getIdentity() == 3;
    }

    public boolean isTeacher() {
        return getIdentity() == 2;
    }

    public boolean isStudent() {
        return getIdentity() == 1;
    }

    public boolean getUserGender() {
        return (Boolean) SPUtils.get(SP_NAME, context(), KEY_USER_GENDER, false);
    }

    public String getOpenID() {
        return get("openid");
    }

    public String getUserName() {
        return get("username");
    }

    /**
     * Reads the key that saveUserInfo fills from the nikename JSON field; setNickName overwrites
     * the same key locally.
     */
    public String getNickName() {
        return get("nikename");
    }

    /**
     * Each setter writes one key straight to the store and leaves identity and every other field
     * untouched.
     */
    public void setNickName(String nickName) {
        put("nikename", nickName);
    }

    public String getRealName() {
        return get("realname");
    }

    public void setRealName(String realName) {
        put("realname", realName);
    }

    public String getRelationName() {
        return get("relationname");
    }

    public String getChildName() {
        return get("childname");
    }

    public String getChildSchoolName() {
        return get("childschoolname");
    }

    public String getChildSchoolCode() {
        return get("childschoolcode");
    }

    public String getChildClassName() {
        return get("childclassname");
    }

    public String getChildClassCode() {
        return get("childclasscode");
    }

    public String getSchoolProvince() {
        return get("schoolprovince");
    }

    public String getSchoolCity() {
        return get("schoolcity");
    }

    public String getSchoolArea() {
        return get("schoolarea");
    }

    public String getSchoolStreet() {
        return get("schoolstreet");
    }

    public String getTelephone() {
        return get("telephone");
    }

    public void setTelephone(String telephone) {
        put("telephone", telephone);
    }

    public String getPostcode() {
        return get("postcode");
    }

    public void setPostcode(String postcode) {
        put("postcode", postcode);
    }

    public String getAddress() {
        return get("address");
    }

    public void setAddress(String address) {
        put("address", address);
    }

    /**
     * Residence fields come in name and code pairs stored under separate keys; each setter updates
     * one key, so changing a region takes both the name setter and the code setter.
     */
    public String getResideProvince() {
        return get("resideprovince");
    }

    public void setResideProvince(String resideProvince) {
        put("resideprovince", resideProvince);
    }

    public String getResideProvinceCode() {
        return get("resideprovincecode");
    }

    public void setResideProvinceCode(String resideProvinceCode) {
        put("resideprovincecode", resideProvinceCode);
    }

    public String getResideCity() {
        return get("residecity");
    }

    public void setResideCity(String resideCity) {
        put("residecity", resideCity);
    }

    public String getResideCityCode() {
        return get("residecitycode");
    }

    public void setResideCityCode(String resideCityCode) {
        put("residecitycode", resideCityCode);
    }

    public String getResideDist() {
        return get("residedist");
    }

    public void setResideDist(String resideDist) {
        put("residedist", resideDist);
    }

    public String getResideDistCode() {
        return get("residedistcode");
    }

    public void setResideDistCode(String resideDistCode) {
        put("residedistcode", resideDistCode);
    }

    public String getResideStreet() {
        return get("residestreet");
    }

    public void setResideStreet(String resideStreet) {
        put("residestreet", resideStreet);
    }

    public String getResideStreetCode() {
        return get("residestreetcode");
    }

    public void setResideStreetCode(String resideStreetCode) {
        put("residestreetcode", resideStreetCode);
    }
}
