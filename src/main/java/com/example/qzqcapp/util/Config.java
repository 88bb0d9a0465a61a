/*
 * Holds the app's server endpoint strings and a few settings as public static fields that are
 * filled from a properties file at runtime. loadConfigFile is the entry point. getProperties picks
 * config.properties from the app's private files directory when it exists, and otherwise the copy
 * bundled as a raw resource. loadProperties then copies each key into the field of the same name.
 * ConfigDownloadCallBack repeats the loadProperties step when a download finishes, so whatever
 * config.properties then sits in the files directory replaces the earlier values. Each endpoint
 * field stays null (UPDATE_INTERVAL stays zero) until a load has run, so loading must happen
 * before any other code reads them.
 */
package com.example.qzqcapp.util;

import android.content.Context;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.download.MultiDownloadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Endpoint URLs and settings read from config.properties.
 */
public class Config {
    /**
     * The same name builds the path whose existence is tested and is passed to openFileInput, so
     * both lookups in getProperties refer to one file in the files directory.
     */
    private static final String CONFIG_FILE_NAME = "config.properties";
    /**
     * The public fields below hold the property values exactly as Properties parsed them, with
     * nothing joined or prefixed here. A key absent from the file leaves its field null, because
     * Properties.getProperty returns null for missing keys.
     */
    public static String HOME_PAGE;//主页
    //首页
    public static String POINTS;    //积分商城
    public static String BABY_ALBUMS;   //班级相册
    public static String MANAGE_PHOTO;  //相册管理
    public static String I_WANT_TO_ASK;
    public static String MY_QUESTION_AND_ANSWER;
    public static String PARENTING_ENCYCLOPEDIA;
    public static String COMMUNITY;     //广场
    public static String CIRCLE;        //圈子
    public static String COMMUNITY_SEARCH;  //搜索
    public static String ANIMATION_HOME;    //精选动画详情
    public static String VIDEO_FILTER;  //动画交流
    public static String REPLY_PARENTING_QA;

    public static String GET_PARENTING_QA_TYPES;

    public static String GET_DZ_POST_TYPES;

    public static String REPLY_DZ_POST; //得智空间(自定义前缀)

    public static String CLASS_POST_DETAIL;

    public static String PERFECT_MOTHER;    //完美妈妈
    public static String MY_EXPERIENCE; //我的交流经验
    public static String HOT_QUESTION_ANSWER;// 热门问题


    public static String INFORMATION;   //信息化项目
    public static String HELP;  //帮助
    public static String PRIVACY_SERVICES_ITEMS;    //权限服务项目
    public static String ATTENDANCE_STATISTICS; // 考勤统计
    public static String MY_QRCODE;     //我的二维码

    /**
     * Assigned after UPDATE_INTERVAL inside loadProperties, so if that numeric parse throws, this
     * field keeps its value from the previous load.
     */
    public static String APK_UPDATE;    //apk升级
    public static String UPLOAD_LOG;    //上传log日志

    /**
     * Also assigned after the UPDATE_INTERVAL parse, so a failed parse leaves it unchanged from
     * the last successful load.
     */
    public static String REPLY_CLASS_POST;   //回复班级帖子
    public static String COMMENT_SCHOOL_INFORM;  //评论学校通知
    public static String COMMENT_CLASS_INFORM;   //评论班级通知
    public static String DELETE_COLLECT_INFO;
    public static String GET_COLLECT_INFOS;
    //宝贝足迹
    public static String GROWTH_RECORD_FILTER;
    public static String TIME_TABLE_FILTER; //课表
    public static String TIME_TABLE;    //星期详细课表
    public static String ASSIGNMENT;    //家庭作业
    public static String RECIPES;   //班级菜谱
    public static String HEALTH_RECORD; //每日健康
    public static String HANDCRAFT; //亲子手工
    public static String SCHOOL_CIRCLE; //学校通知
    public static String CLASS_CIRCLE;  //班级通知
    public static String CLASS_ALBUM;   //班级相册(成长记录)
    public static String FEEDBACK;  //意见反馈
    public static String ONLINE_STORE;  //亲子超市
    public static String WEB_SITE;  //幼儿头像点击进入
    public static String SCHOOL;
    public static String VIDEO; //精选动画
    public static String CENTER;    //个人中心
    public static String PREINFO;   //亲子信息化
    public static String RESOURCE;
    public static String EXPAND;
    public static String IMAGE_FILE;   //图片、头像
    /**
     * These three come from the same file as the endpoints, so a replacement config.properties in
     * the files directory changes them too.
     */
    public static String VALUE_APP_CODE;
    public static String VALUE_APP_SECRET;
    public static String VALUE_APP_TYPE;

    /**
     * This is the only numeric setting. It is 0 until the first load, and a missing or non-numeric
     * value aborts that load with NumberFormatException.
     */
    public static int UPDATE_INTERVAL;
    /**
     * Only the text from the file is stored; this class creates no directory from it.
     */
    public static String APK_SAVE_FOLDER;//apk保存目录

    public static String LOGIN;                // 登录
    public static String REGISTER;             // 注册
    public static String RESET_PASSWORD;  // 重置密码
    public static String GET_USER_BASE_INFO;   // 获取用户头像昵称等基本信息
    public static String UPDATE_USER_BASE_INFO;    // 修改用户头像昵称等基本信息
    public static String GET_USER_DETAIL_INFO;   // 获取用户详细信息
    public static String SMS_VERIFICATION;         // 发送获取验证码的短信
    public static String UPLOAD_FILE;        // 上传文件
    public static String GET_WEATHER_BY_CITY_NAME; // 天气接口

    public static String SIGN_IN;               // 签到
    public static String HAS_SIGNED;     // 是否已签到
    public static String MODIFY_USER_DETAIL_INFO;     // 修改用户详细信息
    public static String SCHOOL_SIGN_IN;     // 签到
    public static String ASK_FOR_LEAVE;   // 请假
    public static String MODIFY_HEAD;           // 更换头像
    public static String MODIFY_RELATION;   // 更改用户关系
    public static String GET_RELATIONS;         // 获取用户关系
    public static String GET_USER_MONEY;          // 获取用户星币和现金
    public static String BIND_DEVICE;       // 设备绑定（第一次添加）
    public static String UNBIND_DEVICE;     // 设备解绑 / 设备重新添加
    public static String GET_SYSTEM_NOTICE;  // 最新系统提醒
    public static String GET_USER_FORTUNE;         // 获取用户财富
    public static String IS_ALLOW_REBIND;           // 获取是否允许重新添加
    public static String GET_SCHOOL_USER_INFO;           // 获取学校用户信息
    public static String IS_SCHOOL_USER;           // 判断是不是学校管理人员
    public static String GET_USER_SCHOOL_AND_CLASS_INFO;// 获取用户幼儿园和班级信息
    public static String GET_SCHOOL_AUDIT_MSG; // 获取幼儿园审核消息
    public static String PASS_SCHOOL_AUDIT;    // 通过幼儿园审核
    public static String REFUSE_SCHOOL_AUDIT;    // 拒绝幼儿园审核
    public static String GET_AUDIT_RESULT;    // 获取幼儿园审核消息结果
    public static String BIND_SCHOOL;    // 绑定幼儿园

    public static String TODAY_COURSES;          // 获取今日课程表
    public static String TODAY_RECIPES;       // 获取今日食谱
    public static String GET_SCHOOL_INFORMS;      // 获取学校通知
    public static String GET_CLASS_INFORMS;      // 获取班级通知列表
    public static String UPDATE_INFORM_STATUS;      // 更新学校通知状态
    public static String GET_SCHOOL_INFORM_TEMPLATES;       // 获取学校通知模板
    public static String GET_CLASS_INFORM_TEMPLATES;     // 班级通知模板
    public static String GET_ONE_SCHOOL_INFORM;        // 获取一条学校通知
    public static String GET_ONE_CLASS_INFORM;        // 获取一条班级通知
    public static String REPLY_SCHOOL_POST;           // 回复学校帖子
    public static String SCHOOL_POST_DETAIL;           // 学校帖子详情

    public static String ADD_COURSES;           // 添加课程
    public static String CHECK_COLLECTED_OR_NOT;         // 判断是否已收藏
    public static String ADD_COLLECT_INFO;        // 添加通知和记录到回忆录（简单版）
    /**
     * Read from its own key, independent of ADD_COLLECT_INFO, so the two fields can hold different
     * values.
     */
    public static String ADD_COLLECT_INFO_NEW;        // 添加通知和记录到回忆录（简单版）
    public static String DELETE_SUBSCRIBE_INFO;        // 删除单个我的提问
    public static String BULK_DELETE_COLLECT_INFO;       // 批量删除我的回忆录
    public static String ADD_SUBSCRIBE_INFO;           // 添加提问
    public static String BULK_DELETE_SUBSCRIBE_INFO;       // 批量删除我的提问
    public static String GET_SUBSCRIBE_INFO;           // 获取我的提问
    public static String GET_SCHOOLS_BY_AREA_CODE;
    public static String GET_CLASSES_BY_SCHOOL_CODE;
    public static String GET_STUDENTS_BY_CLASSCODE;
    public static String ADD_ALBUM;
    public static String DELETE_ALBUM;
    public static String EDIT_ALBUM;
    public static String GET_ALBUM_INFO;
    public static String UPLOAD_IMAGE_TO_ALBUM;

    public static String PUBLISH_SCHOOL_INFORM;       // 发布学校通知
    public static String PUBLISH_CLASS_INFORM;        // 发布班级通知
    public static String PUBLISH_CUSTOM_CLASS_INFORM; // 得智发布班级自定义通知
    public static String PUBLISH_CUSTOM_SCHOOL_INFORM; // 得智发布学校自定义通知
    public static String PUBLISH_CLASS_POST;          // 得智+微信发布班级帖子
    public static String PUBLISH_SCHOOL_POST;         // 得智+微信发布学校帖子
    public static String PUBLISH_HANDCRAFT;         // 微信发布亲子手工
    public static String PUBLISH_FEEDBACK;
    public static String GET_FEEDBACKS;     // 我的家长反馈
    public static String PUBLISH_PARENTING_QUESTION;    // 家长学校最新咨询
    public static String PUBLISH_DZ_POST;               // 发布得智空间帖子

    public static String PUBLISH_ASSIGNMENT;    // 发布作业
    public static String GET_WEEKS;   // 获取所有周信息
    public static String GET_WEEK_DAYS;  // 获取一周的所有星期
    public static String GET_LESSONS;    // 获取某天的课程信息

    public static String GET_FRIENDS;    // 获取家庭好友
    //考勤
    public static String GET_ATTENDANCE_CONFIRM_DATA;
    public static String GET_MY_ATTENDANCE_DATA;
    public static String GET_ATTENDANCE_MANAGE_DATA;
    public static String GET_WEEKDAY_RECIPES; // 根据日期获取相应的食谱信息
    public static String PUBLISH_RECIPES;
    public static String MODIFY_RECIPES;
    public static String DELETE_RECIPES;
    //oa站内信
    public static String PUBLISH_OA_MESSAGE;
    public static String GET_OA_MESSAGE_READ_INFO;
    public static String OA_MESSAGE_ADD_READER;
    public static String DELETE_OA_MESSAGE;
    public static String GET_SENT_OA_MESSAGE;
    public static String GET_RECEIVED_OA_MESSAGE;
    public static String GET_OA_CONTACTS;
    public static String GET_OA_UNREAD_COUNT;

    public static String GET_SCHOOL_CYCLED_IMAGES;
    public static String GET_CLASS_CAMERAS;

    /**
     * Copies the values of one freshly read Properties into the static fields, one key per field.
     * It reads the file itself rather than taking the Properties from its caller, so
     * loadConfigFile reads the source twice. Fields are assigned in source order, not all at once.
     * If the UPDATE_INTERVAL parse throws, the fields assigned above it already hold the new
     * values while those below keep their previous ones.
     */
    private static void loadProperties(Context context) {
        // Each call opens the source again, so a file written to the files directory between two
        // calls is picked up by the second call.
        Properties properties = getProperties(context);
        // The key string must match a key in the file exactly, case included. A typo or a key
        // missing from the file leaves the field null rather than failing.
        HOME_PAGE = properties.getProperty("HOME_PAGE");
        // 首页
        POINTS = properties.getProperty("POINTS");
        BABY_ALBUMS = properties.getProperty("BABY_ALBUMS");
        MANAGE_PHOTO = properties.getProperty("MANAGE_PHOTO");
        I_WANT_TO_ASK = properties.getProperty("I_WANT_TO_ASK");
        MY_QUESTION_AND_ANSWER = properties.getProperty("MY_QUESTION_AND_ANSWER");
        PARENTING_ENCYCLOPEDIA = properties.getProperty("PARENTING_ENCYCLOPEDIA");
        COMMUNITY = properties.getProperty("COMMUNITY");
        CIRCLE = properties.getProperty("CIRCLE");
        COMMUNITY_SEARCH = properties.getProperty("COMMUNITY_SEARCH");
        ANIMATION_HOME = properties.getProperty("ANIMATION_HOME");
        VIDEO_FILTER = properties.getProperty("VIDEO_FILTER");
        REPLY_PARENTING_QA = properties.getProperty("REPLY_PARENTING_QA");
        GET_PARENTING_QA_TYPES = properties.getProperty("GET_PARENTING_QA_TYPES");
        GET_DZ_POST_TYPES = properties.getProperty("GET_DZ_POST_TYPES");
        REPLY_DZ_POST = properties.getProperty("REPLY_DZ_POST");

        PERFECT_MOTHER = properties.getProperty("PERFECT_MOTHER");
        MY_EXPERIENCE = properties.getProperty("MY_EXPERIENCE");
        HOT_QUESTION_ANSWER = properties.getProperty("HOT_QUESTION_ANSWER");

        INFORMATION = properties.getProperty("INFORMATION");
        HELP = properties.getProperty("HELP");
        PRIVACY_SERVICES_ITEMS = properties.getProperty("PRIVACY_SERVICES_ITEMS");
        ATTENDANCE_STATISTICS = properties.getProperty("ATTENDANCE_STATISTICS");
        MY_QRCODE = properties.getProperty("MY_QRCODE");
        //宝贝足迹

        GROWTH_RECORD_FILTER = properties.getProperty("GROWTH_RECORD_FILTER");
        TIME_TABLE_FILTER = properties.getProperty("TIME_TABLE_FILTER");
        TIME_TABLE = properties.getProperty("TIME_TABLE");
        ASSIGNMENT = properties.getProperty("ASSIGNMENT");
        RECIPES = properties.getProperty("RECIPES");
        HEALTH_RECORD = properties.getProperty("HEALTH_RECORD");
        HANDCRAFT = properties.getProperty("HANDCRAFT");
        SCHOOL_CIRCLE = properties.getProperty("SCHOOL_CIRCLE");
        CLASS_CIRCLE = properties.getProperty("CLASS_CIRCLE");
        CLASS_ALBUM = properties.getProperty("CLASS_ALBUM");
        FEEDBACK = properties.getProperty("FEEDBACK");
        ONLINE_STORE = properties.getProperty("ONLINE_STORE");
        WEB_SITE = properties.getProperty("WEB_SITE");
        SCHOOL = properties.getProperty("SCHOOL");
        VIDEO = properties.getProperty("VIDEO");
        CENTER = properties.getProperty("CENTER");
        PREINFO = properties.getProperty("PREINFO");
        RESOURCE = properties.getProperty("RESOURCE");
        EXPAND = properties.getProperty("EXPAND");
        IMAGE_FILE = properties.getProperty("IMAGE_FILE");

        VALUE_APP_CODE = properties.getProperty("VALUE_APP_CODE");
        VALUE_APP_SECRET = properties.getProperty("VALUE_APP_SECRET");
        VALUE_APP_TYPE = properties.getProperty("VALUE_APP_TYPE");

        APK_SAVE_FOLDER = properties.getProperty("APK_SAVE_FOLDER");
        // Unlike the String fields, a missing key is not tolerated here: Integer.valueOf(null)
        // throws NumberFormatException, and so does text such as "30s". The text "30" gives 30,
        // which is unboxed into the int field.
        UPDATE_INTERVAL = Integer.valueOf(properties.getProperty("UPDATE_INTERVAL"));

        LOGIN = properties.getProperty("LOGIN");
        REGISTER = properties.getProperty("REGISTER");
        RESET_PASSWORD = properties.getProperty("RESET_PASSWORD");

        GET_USER_BASE_INFO = properties.getProperty("GET_USER_BASE_INFO");
        UPDATE_USER_BASE_INFO = properties.getProperty("UPDATE_USER_BASE_INFO");
        GET_USER_DETAIL_INFO = properties.getProperty("GET_USER_DETAIL_INFO");
        APK_UPDATE = properties.getProperty("APK_UPDATE");
        SMS_VERIFICATION = properties.getProperty("SMS_VERIFICATION");
        UPLOAD_FILE = properties.getProperty("UPLOAD_FILE");
        UPLOAD_LOG = properties.getProperty("UPLOAD_LOG");
        GET_WEATHER_BY_CITY_NAME = properties.getProperty("GET_WEATHER_BY_CITY_NAME");

        SIGN_IN = properties.getProperty("SIGN_IN");
        HAS_SIGNED = properties.getProperty("HAS_SIGNED");
        MODIFY_USER_DETAIL_INFO = properties.getProperty("MODIFY_USER_DETAIL_INFO");
        MODIFY_HEAD = properties.getProperty("MODIFY_HEAD");
        MODIFY_RELATION = properties.getProperty("MODIFY_RELATION");
        GET_RELATIONS = properties.getProperty("GET_RELATIONS");
        GET_USER_MONEY = properties.getProperty("GET_USER_MONEY");
        BIND_DEVICE = properties.getProperty("BIND_DEVICE");
        UNBIND_DEVICE = properties.getProperty("UNBIND_DEVICE");
        GET_SYSTEM_NOTICE = properties.getProperty("GET_SYSTEM_NOTICE");
        GET_USER_FORTUNE = properties.getProperty("GET_USER_FORTUNE");
        IS_ALLOW_REBIND = properties.getProperty("IS_ALLOW_REBIND");
        GET_SCHOOL_USER_INFO = properties.getProperty("GET_SCHOOL_USER_INFO");

        IS_SCHOOL_USER = properties.getProperty("IS_SCHOOL_USER");
        GET_USER_SCHOOL_AND_CLASS_INFO = properties.getProperty("GET_USER_SCHOOL_AND_CLASS_INFO");
        GET_SCHOOL_AUDIT_MSG = properties.getProperty("GET_SCHOOL_AUDIT_MSG");
        PASS_SCHOOL_AUDIT = properties.getProperty("PASS_SCHOOL_AUDIT");
        REFUSE_SCHOOL_AUDIT = properties.getProperty("REFUSE_SCHOOL_AUDIT");
        GET_AUDIT_RESULT = properties.getProperty("GET_AUDIT_RESULT");
        BIND_SCHOOL = properties.getProperty("BIND_SCHOOL");

        TODAY_COURSES = properties.getProperty("TODAY_COURSES");
        TODAY_RECIPES = properties.getProperty("TODAY_RECIPES");
        GET_SCHOOL_INFORMS = properties.getProperty("GET_SCHOOL_INFORMS");
        GET_CLASS_INFORMS = properties.getProperty("GET_CLASS_INFORMS");
        UPDATE_INFORM_STATUS = properties.getProperty("UPDATE_INFORM_STATUS");
        GET_SCHOOL_INFORM_TEMPLATES = properties.getProperty("GET_SCHOOL_INFORM_TEMPLATES");
        GET_CLASS_INFORM_TEMPLATES = properties.getProperty("GET_CLASS_INFORM_TEMPLATES");
        GET_ONE_SCHOOL_INFORM = properties.getProperty("GET_ONE_SCHOOL_INFORM");
        GET_ONE_CLASS_INFORM = properties.getProperty("GET_ONE_CLASS_INFORM");
        REPLY_SCHOOL_POST = properties.getProperty("REPLY_SCHOOL_POST");
        SCHOOL_POST_DETAIL = properties.getProperty("SCHOOL_POST_DETAIL");
        REPLY_CLASS_POST = properties.getProperty("REPLY_CLASS_POST");
        CLASS_POST_DETAIL = properties.getProperty("CLASS_POST_DETAIL");
        COMMENT_SCHOOL_INFORM = properties.getProperty("COMMENT_SCHOOL_INFORM");
        COMMENT_CLASS_INFORM = properties.getProperty("COMMENT_CLASS_INFORM");
        ADD_COURSES = properties.getProperty("ADD_COURSES");
        CHECK_COLLECTED_OR_NOT = properties.getProperty("CHECK_COLLECTED_OR_NOT");

        ADD_COLLECT_INFO = properties.getProperty("ADD_COLLECT_INFO");
        ADD_COLLECT_INFO_NEW = properties.getProperty("ADD_COLLECT_INFO_NEW");
        DELETE_COLLECT_INFO = properties.getProperty("DELETE_COLLECT_INFO");
        BULK_DELETE_COLLECT_INFO = properties.getProperty("BULK_DELETE_COLLECT_INFO");
        GET_COLLECT_INFOS = properties.getProperty("GET_COLLECT_INFOS");

        ADD_SUBSCRIBE_INFO = properties.getProperty("ADD_SUBSCRIBE_INFO");
        DELETE_SUBSCRIBE_INFO = properties.getProperty("DELETE_SUBSCRIBE_INFO");
        BULK_DELETE_SUBSCRIBE_INFO = properties.getProperty("BULK_DELETE_SUBSCRIBE_INFO");
        GET_SUBSCRIBE_INFO = properties.getProperty("GET_SUBSCRIBE_INFO");

        GET_SCHOOLS_BY_AREA_CODE = properties.getProperty("GET_SCHOOLS_BY_AREA_CODE");
        GET_CLASSES_BY_SCHOOL_CODE = properties.getProperty("GET_CLASSES_BY_SCHOOL_CODE");
        GET_STUDENTS_BY_CLASSCODE = properties.getProperty("GET_STUDENTS_BY_CLASSCODE");

        ADD_ALBUM = properties.getProperty("ADD_ALBUM");
        DELETE_ALBUM = properties.getProperty("DELETE_ALBUM");
        EDIT_ALBUM = properties.getProperty("EDIT_ALBUM");
        GET_ALBUM_INFO = properties.getProperty("GET_ALBUM_INFO");
        UPLOAD_IMAGE_TO_ALBUM = properties.getProperty("UPLOAD_IMAGE_TO_ALBUM");

        PUBLISH_SCHOOL_INFORM = properties.getProperty("PUBLISH_SCHOOL_INFORM");
        PUBLISH_CLASS_INFORM = properties.getProperty("PUBLISH_CLASS_INFORM");
        PUBLISH_CUSTOM_CLASS_INFORM = properties.getProperty("PUBLISH_CUSTOM_CLASS_INFORM");
        PUBLISH_CUSTOM_SCHOOL_INFORM = properties.getProperty("PUBLISH_CUSTOM_SCHOOL_INFORM");
        PUBLISH_CLASS_POST = properties.getProperty("PUBLISH_CLASS_POST");
        PUBLISH_SCHOOL_POST = properties.getProperty("PUBLISH_SCHOOL_POST");

        PUBLISH_HANDCRAFT = properties.getProperty("PUBLISH_HANDCRAFT");
        PUBLISH_FEEDBACK = properties.getProperty("PUBLISH_FEEDBACK");
        GET_FEEDBACKS = properties.getProperty("GET_FEEDBACKS");
        PUBLISH_PARENTING_QUESTION = properties.getProperty("PUBLISH_PARENTING_QUESTION");
        PUBLISH_DZ_POST = properties.getProperty("PUBLISH_DZ_POST");
        PUBLISH_ASSIGNMENT = properties.getProperty("PUBLISH_ASSIGNMENT");

        GET_WEEKS = properties.getProperty("GET_WEEKS");
        GET_WEEK_DAYS = properties.getProperty("GET_WEEK_DAYS");
        GET_LESSONS = properties.getProperty("GET_LESSONS");

        GET_FRIENDS = properties.getProperty("GET_FRIENDS");
        SCHOOL_SIGN_IN = properties.getProperty("SCHOOL_SIGN_IN");
        ASK_FOR_LEAVE = properties.getProperty("ASK_FOR_LEAVE");
        GET_ATTENDANCE_CONFIRM_DATA = properties.getProperty("GET_ATTENDANCE_CONFIRM_DATA");
        GET_MY_ATTENDANCE_DATA = properties.getProperty("GET_MY_ATTENDANCE_DATA");
        GET_ATTENDANCE_MANAGE_DATA = properties.getProperty("GET_ATTENDANCE_MANAGE_DATA");
        GET_WEEKDAY_RECIPES = properties.getProperty("GET_WEEKDAY_RECIPES");
        PUBLISH_RECIPES = properties.getProperty("PUBLISH_RECIPES");
        MODIFY_RECIPES = properties.getProperty("MODIFY_RECIPES");
        DELETE_RECIPES = properties.getProperty("DELETE_RECIPES");

        PUBLISH_OA_MESSAGE = properties.getProperty("PUBLISH_OA_MESSAGE");
        GET_OA_MESSAGE_READ_INFO = properties.getProperty("GET_OA_MESSAGE_READ_INFO");
        OA_MESSAGE_ADD_READER = properties.getProperty("OA_MESSAGE_ADD_READER");
        DELETE_OA_MESSAGE = properties.getProperty("DELETE_OA_MESSAGE");
        GET_SENT_OA_MESSAGE = properties.getProperty("GET_SENT_OA_MESSAGE");
        GET_RECEIVED_OA_MESSAGE = properties.getProperty("GET_RECEIVED_OA_MESSAGE");
        GET_OA_CONTACTS = properties.getProperty("GET_OA_CONTACTS");
        GET_OA_UNREAD_COUNT = properties.getProperty("GET_OA_UNREAD_COUNT");
        GET_SCHOOL_CYCLED_IMAGES = properties.getProperty("GET_SCHOOL_CYCLED_IMAGES");
        GET_CLASS_CAMERAS = properties.getProperty("GET_CLASS_CAMERAS");
        // Empties the temporary table once its values are copied. The fields keep their own
        // references to the String values, so clearing does not affect them.
        properties.clear();

    }

    /**
     * Opens the config source and loads it into a new Properties. A config.properties in the app's
     * private files directory takes precedence; the packaged R.raw.config resource is read only
     * when that file does not exist. The bundled copy therefore acts as the default until another
     * file is written there. Load and close errors are printed and not rethrown, so the caller may
     * receive an empty or partly filled Properties instead of an exception.
     */
    private static Properties getProperties(Context context) {
        // Holds whichever of the two streams is opened below, so the single finally block can
        // close it.
        InputStream inputStream = null;
        // getFilesDir is the directory that openFileInput reads from, so this existence check and
        // the open below look at the same file.
        String configFile = context.getFilesDir().getAbsolutePath() + File.separator + CONFIG_FILE_NAME;
        File file = new File(configFile);
        if (file.exists()) {
            try {
                inputStream = context.openFileInput(CONFIG_FILE_NAME);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Taken whenever no file has been written to the files directory, which makes the
            // packaged values the fallback for every key.
            inputStream = context.getResources().openRawResource(R.raw.config);
        }
        // A new Properties is created on each call, so keys from an earlier read never carry over
        // into this one.
        Properties properties = new Properties();
        try {
            properties.load(inputStream);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Runs whether or not load succeeded, releasing the file or resource stream in
                // both cases.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returned even when loading failed, so callers see missing keys as null values rather
        // than as an error.
        return properties;
    }

    /**
     * Public entry point that fills the static fields. Call it before reading any endpoint; the
     * Context is used only for its files directory and its resources. It first parses
     * CONFIG_VERSION and only then delegates to loadProperties.
     */
    public static void loadConfigFile(Context context) {
        Properties properties = getProperties(context);
        // Parsed before any field is assigned. A file without a numeric CONFIG_VERSION throws
        // NumberFormatException here and leaves every field at its previous value. For example,
        // "CONFIG_VERSION=3" yields 3 and loading continues.
        int configVersion = Integer.valueOf(properties.getProperty("CONFIG_VERSION"));
        // Reopens the source rather than reusing the Properties read above, so the field values
        // come from a second read of the same file.
        loadProperties(context);
    }

    /**
     * Download listener for MultiDownloadManager that turns a finished download into a reload of
     * the static fields. It stores the Context it is built with so that loadProperties can reach
     * the files directory and resources when the callback fires.
     */
    private static class ConfigDownloadCallBack implements MultiDownloadManager.IDownloadCallBack {

        /**
         * Referenced for as long as this callback object is, since nothing here releases it.
         */
        private Context context;

        public ConfigDownloadCallBack(Context context) {
            this.context = context;
        }

        /**
         * Reloads regardless of the success flag. After a failed download, the source read is
         * whatever is already there: the existing files-directory copy or, lacking one, the
         * bundled resource. The fields are reset to those values rather than left as they were.
         */
        @Override
        public void onDownloadComplete(boolean success) {
            // Goes straight to loadProperties and skips the CONFIG_VERSION parse in
            // loadConfigFile, so a downloaded file without that key still loads here.
            loadProperties(context);
        }
    }
}
