/*
 * Builds and sends the app's school-side server requests. Each public request method fills a JSON
 * object (or takes one raw value) and hands it to the HttpUtil singleton's doPostAsyn along with a
 * request number, a URL made from Config.SCHOOL or Config.PREINFO plus an endpoint constant, a
 * payload label, and the caller's callback. None of these methods returns the answer; results
 * arrive only through that callback. Most bodies carry the app code and secret plus the current
 * user's openid, read from the userdata store through SPUtils on every call, so an absent openid
 * is sent as the empty default. A few methods instead return page URLs with that openid appended,
 * and private helpers turn ID lists or text-plus-pictures into strings for the body.
 */
package com.example.qzqcapp.service;

import android.content.Context;
import android.text.TextUtils;

import com.example.qzqcapp.model.CollectInfo;
import com.example.qzqcapp.model.SubscribeInfo;
import com.example.qzqcapp.util.Config;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.HttpUtil.IRequestCallBack;
import com.example.qzqcapp.util.SPUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class holds no fields, so the only shared state is what SPUtils stores (openid,
 * childschoolcode, childclasscode) and the Config constants. Calls need no particular order,
 * except that those stored values must be written first for a request to carry a real user, school
 * or class.
 */
public class SchoolService {

	/**
	 * 是否已收藏
	 * 
	 * @param collectUrl
	 * @param context
	 * @param callBack
	 */
	public static void checkCollectedOrNot(String collectUrl, Context context,
			IRequestCallBack callBack) {
		// Unlike most requests here, this body holds only openid and collecturl, with no appcode
		// or appsecret. The reply reaches callBack under request number 3090.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("collecturl", collectUrl);
		} catch (JSONException e) {
			// A JSONException is only printed here. The request below is still sent, carrying
			// whatever fields were put before the failure. Every method in this class handles the
			// exception the same way.
			e.printStackTrace();
		}
		// The object is turned into text once and posted as a string labelled "json", so HttpUtil
		// never sees the JSONObject itself.
		postData = json.toString();
		// The URL is plain concatenation of the base and the endpoint constant. Any separator
		// between them must already be part of one of the two constants, because none is added
		// here.
		HttpUtil.getInstance().doPostAsyn(3090,
				Config.SCHOOL + Config.CHECK_COLLECTED_OR_NOT, "json", postData,
				callBack);
	}

	/**
	 * Sends the same six fields as addCollectInfo, tcode included as a string, but to the
	 * ADD_COLLECT_INFO_NEW endpoint under request 3089. Changing one of the two methods does not
	 * change the other.
	 */
	public static void addCollectInfoNew(String collectUrl, int tCode,
			String collectName, Context context, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("collecturl", collectUrl);
			// tcode goes out as a JSON string, not a number: a tCode of 3 is sent as "3".
			json.put("tcode", String.valueOf(tCode));
			json.put("collectname", collectName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3089,
				Config.SCHOOL + Config.ADD_COLLECT_INFO_NEW, "json", postData,
				callBack);
	}

	/**
	 * 添加收藏
	 * 
	 * @param collectUrl
	 * @param tCode
	 * @param collectName
	 * @param context
	 * @param callBack
	 */
	public static void addCollectInfo(String collectUrl, int tCode,
			String collectName, Context context, IRequestCallBack callBack) {
		// Adds a collection for the stored openid. The URL or page being collected goes under
		// collecturl and its display name under collectname, and the request is sent under number
		// 3026.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("collecturl", collectUrl);
			// String.valueOf turns the int into text, so the server receives "12" rather than 12
			// for a tCode of 12.
			json.put("tcode", String.valueOf(tCode));
			json.put("collectname", collectName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3026,
				Config.SCHOOL + Config.ADD_COLLECT_INFO, "json", postData,
				callBack);
	}

	/**
	 * 删除收藏
	 * 
	 * @param collectId
	 * @param callBack
	 */
	public static void deleteCollectInfo(String collectId,
			IRequestCallBack callBack) {
		// The record is identified only by collectId. No openid is sent, so the stored user plays
		// no part in this request.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("collectid", collectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3027,
				Config.SCHOOL + Config.DELETE_COLLECT_INFO, "json", postData,
				callBack);
	}

	/**
	 * 批量删除我的收藏
	 * 
	 * @param collectInfos
	 * @param callBack
	 */
	public static void bulkDeleteCollectInfo(List<CollectInfo> collectInfos,
			IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			// recordlist is put as the String returned by getCollectIDList, so the JSON holds
			// quoted text such as "[5,7]" rather than a nested array. publishOAMessage is
			// different: it puts a real JSONArray.
			json.put("recordlist", getCollectIDList(collectInfos));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3049,
				Config.SCHOOL + Config.BULK_DELETE_COLLECT_INFO, "json", postData,
				callBack);
	}

	/**
	 * Joins the collect ID of each item into the form [id1,id2]. For IDs 5 and 7 the loop leaves
	 * "[5,7," in the builder; the trailing comma is then deleted and "]" appended, giving "[5,7]".
	 * IDs are appended as they are, with no quoting.
	 */
	private static Object getCollectIDList(List<CollectInfo> collectInfos) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[");
		for (CollectInfo collectInfo : collectInfos) {
			// A comma follows every ID, including the last, which is why the builder's final
			// character is removed next.
			strBuilder.append(collectInfo.getCollectID()).append(",");
		}
		// Drops the final character, which for a non-empty list is the comma after the last ID.
		strBuilder.deleteCharAt(strBuilder.length() - 1);
		strBuilder.append("]");
		return strBuilder.toString();
	}

	/**
	 * 获取我的收藏
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getCollectInfos(Context context,
			IRequestCallBack callBack) {
		// Lists the stored user's collections. Only the credentials and openid are sent, under
		// request 3028.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3028,
				Config.SCHOOL + Config.GET_COLLECT_INFOS, "json", postData,
				callBack);
	}

	/**
	 * 获取我的家长反馈
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getFeedbacks(Context context,
			IRequestCallBack callBack) {
		// Same body as getCollectInfos (credentials and openid), but sent to the GET_FEEDBACKS
		// endpoint under request 3092.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3092,
				Config.SCHOOL + Config.GET_FEEDBACKS, "json", postData,
				callBack);
	}

	/**
	 * 新增我的订阅
	 * 
	 * @param context
	 * @param searchKey
	 * @param group
	 * @param subName
	 * @param callBack
	 */
	public static void addSubscribeInfo(Context context, String searchKey,
			String group, String subName, IRequestCallBack callBack) {
		// Creates a subscription for the stored openid from three caller values: searchKey goes
		// under searchkey, group under group and subName under subname. The request is sent under
		// number 3045.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("searchkey", searchKey);
			json.put("group", group);
			json.put("subname", subName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3045,
				Config.SCHOOL + Config.ADD_SUBSCRIBE_INFO, "json", postData,
				callBack);
	}

	/**
	 * 获取我的订阅
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getSubscribeInfos(Context context,
			IRequestCallBack callBack) {
		// Reads the stored user's subscriptions with the credentials-plus-openid body, under
		// request 3047.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3047,
				Config.SCHOOL + Config.GET_SUBSCRIBE_INFO, "json", postData,
				callBack);
	}

	/**
	 * 删除我的订阅
	 * 
	 * @param subId
	 * @param callBack
	 */
	public static void deleteSubscribeInfo(String subId,
			IRequestCallBack callBack) {
		// Deletes by subid alone. As with deleteCollectInfo, no openid is sent.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("subid", subId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3046,
				Config.SCHOOL + Config.DELETE_SUBSCRIBE_INFO, "json", postData,
				callBack);
	}

	/**
	 * 批量删除我的订阅
	 * 
	 * @param subscribeInfos
	 * @param callBack
	 */
	public static void bulkDeleteSubscribeInfo(
			List<SubscribeInfo> subscribeInfos, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			// As in bulkDeleteCollectInfo, the ID list goes in as bracketed text, not as a JSON
			// array.
			json.put("recordlist", getSubIDList(subscribeInfos));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3048,
				Config.SCHOOL + Config.BULK_DELETE_SUBSCRIBE_INFO, "json", postData,
				callBack);
	}

	/**
	 * Mirrors getCollectIDList but reads getSubID from each item and is declared to return String.
	 * Subscriptions with IDs 8 and 9 give "[8,9]".
	 */
	private static String getSubIDList(List<SubscribeInfo> subscribeInfos) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("[");
		for (SubscribeInfo subscribeInfo : subscribeInfos) {
			strBuilder.append(subscribeInfo.getSubID()).append(",");
		}
		strBuilder.deleteCharAt(strBuilder.length() - 1);
		strBuilder.append("]");
		return strBuilder.toString();
	}

	/**
	 * 获取学校列表
	 * 
	 * @param cityCode
	 * @param callBack
	 */
	public static void getSchoolsByAreaCode(String cityCode,
			IRequestCallBack callBack) {
		// The cityCode argument is sent under the key areacode. Request 3029.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("areacode", cityCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3029,
				Config.SCHOOL + Config.GET_SCHOOLS_BY_AREA_CODE, "json", postData,
				callBack);
	}

	/**
	 * 获取班级列表
	 * 
	 * @param schoolCode
	 * @param callBack
	 */
	public static void getClassesBySchoolCode(String schoolCode,
			IRequestCallBack callBack) {
		// Asks for the classes of one school, sending schoolcode with the credentials under
		// request 3030.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("schoolcode", schoolCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3030,
				Config.SCHOOL + Config.GET_CLASSES_BY_SCHOOL_CODE, "json",
				postData, callBack);
	}

	/**
	 * 获取班级内成员列表
	 * 
	 * @param classCode
	 * @param context
	 * @param callBack
	 */
	public static void getStudentsByClassCode(String classCode,
			Context context, IRequestCallBack callBack) {
		// Only classcode is sent here, with no app credentials and no openid.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			// A null classCode falls back to the stored childclasscode, which is "" if it was
			// never stored. An empty string passed in is not null, so it is sent as given with no
			// fallback.
			json.put(
					"classcode",
					classCode == null ? SPUtils.get("userdata", context,
							"childclasscode", "") : classCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3062,
				Config.SCHOOL + Config.GET_STUDENTS_BY_CLASSCODE, "json",
				postData, callBack);
	}

	/**
	 * 绑定学校班级
	 * 
	 * @param schoolCode
	 * @param classCode
	 * @param tCode
	 * @param name
	 * @param context
	 * @param callBack
	 */
	public static void bindSchool(String schoolCode, String classCode,
			String tCode, String name, Context context, IRequestCallBack callBack) {
		// Binds the stored openid to the given school and class, with tcode and name. Here tCode
		// is already a String and is put unchanged, unlike the int tCode of the collect calls.
		// Request 3012.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("schoolcode", schoolCode);
			json.put("classcode", classCode);
			json.put("tcode", tCode);
			json.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3012,
				Config.SCHOOL + Config.BIND_SCHOOL, "json", postData, callBack);
	}

	/**
	 * 新建相册
	 * 
	 * @param isSchool
	 * @param classCode
	 * @param albumName
	 * @param albumDesc
	 * @param isOpen
	 * @param context
	 * @param callBack
	 */
	public static void addAlbum(boolean isSchool, String classCode,
			String albumName, String albumDesc, boolean isOpen,
			Context context, IRequestCallBack callBack) {
		// Creates an album owned by the stored openid. Request 3031.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			// When isSchool is true the classCode argument is ignored and classcode is sent as an
			// empty string. Otherwise the given classCode is sent.
			json.put("classcode", isSchool ? "" : classCode);
			json.put("name", albumName);
			json.put("description", albumDesc);
			// isopen is written as a JSON boolean (true or false), not as text.
			json.put("isopen", isOpen);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3031,
				Config.SCHOOL + Config.ADD_ALBUM, "json", postData, callBack);
	}

	/**
	 * 删除相册
	 * 
	 * @param albumCode
	 * @param callBack
	 */
	public static void deleteAlbum(String albumCode, IRequestCallBack callBack) {
		// Deletes an album by albumcode alone, under request 3032.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("albumcode", albumCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3032,
				Config.SCHOOL + Config.DELETE_ALBUM, "json", postData,
				callBack);
	}

	/**
	 * 编辑相册
	 * 
	 * @param albumCode
	 * @param albumName
	 * @param albumDesc
	 * @param isOpen
	 * @param callBack
	 */
	public static void editAlbum(String albumCode, String albumName,
			String albumDesc, boolean isOpen, IRequestCallBack callBack) {
		// All three editable values are sent on every call, keyed by albumcode. Unlike addAlbum,
		// no openid or classcode is included. Request 3073.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("albumcode", albumCode);
			json.put("name", albumName);
			json.put("description", albumDesc);
			json.put("isopen", isOpen);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3073,
				Config.SCHOOL + Config.EDIT_ALBUM, "json", postData,
				callBack);
	}

	/**
	 * 获取相册详情
	 * 
	 * @param albumCode
	 * @param callBack
	 */
	public static void getAlbumInfo(String albumCode, IRequestCallBack callBack) {
		// Fetches one album's details by albumcode, under request 3074.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("albumcode", albumCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3074,
				Config.SCHOOL + Config.GET_ALBUM_INFO, "json", postData,
				callBack);
	}

	/**
	 * 发表作品
	 * 
	 * @param context
	 * @param name
	 * @param content
	 * @param pictures
	 * @param callBack
	 */
	public static void publishHandcraft(Context context, String name,
			String content, String pictures, IRequestCallBack callBack) {
		// This body has no app credentials. The HTML built by getHandcraftContent goes under
		// ptcon.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("ptname", name);
			json.put("ptcon", getHandcraftContent(content, pictures));
			// score is always sent as an empty string; no caller value reaches it.
			json.put("score", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3039,
				Config.SCHOOL + Config.PUBLISH_HANDCRAFT, "json", postData,
				callBack);
	}

	/**
	 * 发表心得
	 * 
	 * @param context
	 * @param name
	 * @param content
	 * @param pictures
	 * @param callBack
	 */
	public static void publishFeedback(Context context, String name,
			String content, String pictures, IRequestCallBack callBack) {
		// The stored openid is sent under the key backpeople rather than openid. The body is built
		// by getPostContent, not getHandcraftContent, and has no app credentials. Request 3040.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("backpeople",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("fbname", name);
			json.put("fbcon", getPostContent(content, pictures));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3040,
				Config.SCHOOL + Config.PUBLISH_FEEDBACK, "json", postData,
				callBack);
	}

	/**
	 * 布置新作业
	 * 
	 * @param context
	 * @param map
	 * @param callBack
	 */
	public static void publishAssignment(Context context,
			Map<String, String> map, IRequestCallBack callBack) {
		String postData = null;
		// The caller's map seeds the object, and JSONObject(Map) copies its entries, so the puts
		// below do not change the caller's map.
		JSONObject json = new JSONObject(map);
		try {
			// These puts come after the map is copied, so a map entry keyed appcode, appsecret or
			// openid is replaced by the values set here.
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3041,
				Config.SCHOOL + Config.PUBLISH_ASSIGNMENT, "json", postData,
				callBack);
	}

	/**
	 * 获取周次列表
	 * 
	 * @param classCode
	 * @param callBack
	 */
	public static void getWeeks(String classCode, IRequestCallBack callBack) {
		// Requests the week list for one class with classcode and the credentials, under request
		// 3042.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("classcode", classCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3042,
				Config.SCHOOL + Config.GET_WEEKS, "json", postData, callBack);
	}

	/**
	 * 获取某周的每天日期列表
	 * 
	 * @param classCode
	 * @param weekCode
	 * @param callBack
	 */
	public static void getWeekDays(String classCode, String weekCode,
			IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("classcode", classCode);
			// The weekCode argument is sent under the key cyclecode. getLessons uses the same key
			// for its cycleCode argument.
			json.put("cyclecode", weekCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3043,
				Config.SCHOOL + Config.GET_WEEK_DAYS, "json", postData,
				callBack);
	}

	/**
	 * 获取某天日程
	 * 
	 * @param classCode
	 * @param cycleCode
	 * @param date
	 * @param callBack
	 */
	public static void getLessons(String classCode, String cycleCode,
			String date, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("classcode", classCode);
			json.put("cyclecode", cycleCode);
			// The date argument goes under the key weekcode, while cycleCode goes under cyclecode.
			// Request 3044.
			json.put("weekcode", date);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3044,
				Config.SCHOOL + Config.GET_LESSONS, "json", postData, callBack);
	}

	/**
	 * 获取学校通知模板
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getSchoolInformTemplates(Context context,
			IRequestCallBack callBack) {
		// Only the app code and secret are sent, with no user or school value. Request 3034.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3034,
				Config.SCHOOL + Config.GET_SCHOOL_INFORM_TEMPLATES, "json",
				postData, callBack);
	}

	/**
	 * 获取班级通知模板
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getClassInformTemplates(Context context,
			IRequestCallBack callBack) {
		// Same credentials-only body as getSchoolInformTemplates, sent to the class-template
		// endpoint under request 3035.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3035,
				Config.SCHOOL + Config.GET_CLASS_INFORM_TEMPLATES, "json",
				postData, callBack);
	}

	/**
	 * 获取用户个人信息
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getSchoolUserInfo(Context context,
			IRequestCallBack callBack) {
		// Fetches the stored user's profile with the credentials-plus-openid body, under request
		// 3002.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3002,
				Config.SCHOOL + Config.GET_SCHOOL_USER_INFO, "json", postData,
				callBack);
	}

	/**
	 * 是否是学校用户
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void isSchoolUser(Context context, IRequestCallBack callBack) {
		// The yes-or-no answer is not returned from this method; it arrives through callBack for
		// request 3003.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3003,
				Config.SCHOOL + Config.IS_SCHOOL_USER, "json", postData,
				callBack);
	}

	/**
	 * 获取用户学校和班级信息
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getUserSchoolAndClassInfo(Context context,
			IRequestCallBack callBack) {
		// SPUtils.get yields an Object here, so it is cast to String. That value is then posted
		// raw with the label "openid", with no JSON wrapping and no credentials.
		String openId = (String) SPUtils.get("userdata", context, "openid", "");
		HttpUtil.getInstance()
				.doPostAsyn(3004,
						Config.SCHOOL + Config.GET_USER_SCHOOL_AND_CLASS_INFO, "openid",
						openId, callBack);
	}

	/**
	 * 获取学校用户审核信息
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getSchoolAuditMsg(Context context,
			IRequestCallBack callBack) {
		// Fetches audit messages for the stored openid with the credentials, under request 3007.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3007,
				Config.SCHOOL + Config.GET_SCHOOL_AUDIT_MSG, "json", postData,
				callBack);
	}

	/**
	 * The openid here comes from the argument, not from the store, so the call acts on whichever
	 * user the caller names. It is posted raw under the label "openid" with request 3008.
	 */
	public static void passSchoolAudit(String openId, IRequestCallBack callBack) {
		HttpUtil.getInstance().doPostAsyn(3008,
				Config.SCHOOL + Config.PASS_SCHOOL_AUDIT, "openid", openId,
				callBack);
	}

	/**
	 * Same raw-openid shape as passSchoolAudit, sent to REFUSE_SCHOOL_AUDIT under request 3009.
	 */
	public static void refuseSchoolAudit(String openId,
			IRequestCallBack callBack) {
		HttpUtil.getInstance().doPostAsyn(
				3009,
				Config.SCHOOL + Config.REFUSE_SCHOOL_AUDIT, "openid", openId,
				callBack);
	}

	/**
	 * 获取好友
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getFriends(Context context, IRequestCallBack callBack) {
		// Only the stored openid is sent, without app credentials. Request 3010.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3010,
				Config.SCHOOL + Config.GET_FRIENDS, "json", postData,
				callBack);
	}

	/**
	 * Posts the caller's openId raw under the label "openid" to GET_AUDIT_RESULT, request 3011.
	 * The stored id is not read.
	 */
	public static void getAuditResult(String openId, IRequestCallBack callBack) {
		HttpUtil.getInstance().doPostAsyn(3011,
				Config.SCHOOL + Config.GET_AUDIT_RESULT, "openid", openId,
				callBack);
	}

	/**
	 * Builds and returns a URL without sending anything. The stored openid is concatenated
	 * straight after the endpoint constant: for openid "abc" the URL ends in "abc", and with no
	 * stored openid it ends at the constant.
	 */
	public static String getSchoolCirclesUrl(Context context) {
		return Config.SCHOOL + Config.SCHOOL_CIRCLE
				+ SPUtils.get("userdata", context, "openid", "");
	}

	/**
	 * Same as getSchoolCirclesUrl, with the CLASS_CIRCLE constant in place of SCHOOL_CIRCLE.
	 */
	public static String getClassCirclesUrl(Context context) {
		return Config.SCHOOL + Config.CLASS_CIRCLE
				+ SPUtils.get("userdata", context, "openid", "");
	}

	/**
	 * Returns a URL rather than posting a request; the stored openid is appended directly after
	 * TODAY_COURSES.
	 */
	public static String getTodayCoursesUrl(Context context) {
		return Config.SCHOOL + Config.TODAY_COURSES
				+ SPUtils.get("userdata", context, "openid", "");
	}

	/**
	 * Despite the name, this only returns a URL string: TODAY_RECIPES followed by the stored
	 * openid. No request is made.
	 */
	public static String getTodayRecipes(Context context) {
		return Config.SCHOOL + Config.TODAY_RECIPES
				+ SPUtils.get("userdata", context, "openid", "");
	}

	/**
	 * Returns the HEALTH_RECORD URL with the stored openid appended. As with the other URL
	 * builders, nothing is sent.
	 */
	public static String getHealthRecord(Context context) {
		return Config.SCHOOL + Config.HEALTH_RECORD
				+ SPUtils.get("userdata", context, "openid", "");
	}

	/**
	 * Lists school notices for the stored openid, under request 3013.
	 */
	public static void getSchoolInforms(Context context,
			IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3013,
				Config.SCHOOL + Config.GET_SCHOOL_INFORMS, "json", postData,
				callBack);
	}

	/**
	 * Class counterpart of getSchoolInforms, under request 3014.
	 */
	public static void getClassInforms(Context context,
			IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3014,
				Config.SCHOOL + Config.GET_CLASS_INFORMS, "json", postData,
				callBack);
	}

	/**
	 * code is put as given and type as a JSON number. No app credentials are included. Request
	 * 3079.
	 */
	public static void updateInformStatus(int type, String code,
			Context context, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("code", code);
			json.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3079,
				Config.SCHOOL + Config.UPDATE_INFORM_STATUS, "json", postData,
				callBack);
	}

	/**
	 * The notice id is posted raw under the label classnoticeid; no openid or credentials are
	 * sent. Request 3016.
	 */
	public static void getOneClassInform(Context context,
			String classNoticeId, IRequestCallBack callBack) {
		HttpUtil.getInstance().doPostAsyn(
				3016,
				Config.SCHOOL + Config.GET_ONE_CLASS_INFORM, "classnoticeid",
				classNoticeId, callBack);
	}

	/**
	 * Same raw shape as getOneClassInform, with the label schoolnoticeid and request 3015.
	 */
	public static void getOneSchoolInform(Context context,
			String schoolNoticeId, IRequestCallBack callBack) {
		HttpUtil.getInstance().doPostAsyn(
				3015,
				Config.SCHOOL + Config.GET_ONE_SCHOOL_INFORM,
				"schoolnoticeid", schoolNoticeId, callBack);
	}

	/**
	 * date is sent under datetime, the notice text under the key context, and template under
	 * smsid. The request goes to PUBLISH_SCHOOL_INFORM under number 3017.
	 */
	public static void addSchoolInform(Context context, String date,
			String text, String template, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("datetime", date);
			json.put("context", text);
			json.put("smsid", template);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3017,
				Config.SCHOOL + Config.PUBLISH_SCHOOL_INFORM, "json", postData,
				callBack);
	}

	/**
	 * Same fields as addSchoolInform plus classcode from the argument, posted to
	 * PUBLISH_CLASS_INFORM under request 3018.
	 */
	public static void addClassInform(Context context, String classCode,
			String date, String text, String template, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("classcode", classCode);
			json.put("datetime", date);
			json.put("context", text);
			json.put("smsid", template);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3018,
				Config.SCHOOL + Config.PUBLISH_CLASS_INFORM, "json", postData,
				callBack);
	}

	/**
	 * 发布自定义班级通知
	 * 
	 * @param context
	 * @param classCode
	 * @param title
	 * @param content
	 * @param callBack
	 */
	public static void publishCustomClassInform(Context context,
			String classCode, String title, String content,
			IRequestCallBack callBack) {
		// Sends a free title and body, with the body under the key context, instead of a template
		// id and date. Request 3077.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("classcode", classCode);
			json.put("title", title);
			json.put("context", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3077,
				Config.SCHOOL + Config.PUBLISH_CUSTOM_CLASS_INFORM, "json",
				postData, callBack);
	}

	/**
	 * 发布自定义学校通知
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param callBack
	 */
	public static void publishCustomSchoolInform(Context context,
			String title, String content, IRequestCallBack callBack) {
		// School version of publishCustomClassInform, with no classcode. Request 3078.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("title", title);
			json.put("context", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3078,
				Config.SCHOOL + Config.PUBLISH_CUSTOM_SCHOOL_INFORM, "json",
				postData, callBack);
	}

	public static void publishSchoolPost(Context context, String content,
			String pictures, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			// The school code is read from the stored childschoolcode, not passed in. If it was
			// never stored, "" is sent.
			json.put("schoolcode", SPUtils.get("userdata", context,
					"childschoolcode", ""));
			// The escaped text and picture HTML from getPostContent go under schccon.
			// publishClassPost reuses the same key.
			json.put("schccon", getPostContent(content, pictures));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3019,
				Config.SCHOOL + Config.PUBLISH_SCHOOL_POST, "json", postData,
				callBack);
	}

	/**
	 * Builds the HTML kept for a handcraft. The outer ul of class dtupianbox holds a dintrop
	 * paragraph with the escaped text; if pictures parses to a non-empty JSON array, a hwpicture
	 * div follows with one hwimages div and img per element. For content "Hi" and one picture
	 * whose resourcefileurl is "a.jpg", the output is the ul, the paragraph with Hi, and one img
	 * whose src is Config.IMAGE_FILE followed by a.jpg.
	 */
	private static String getHandcraftContent(String content, String pictures) {
		// 生成作品的HTML内容：文字段落加可选的图片列表（pictures为JSON数组）
		StringBuffer buffer = new StringBuffer();
		buffer.append("<ul class=\"dtupianbox\">");
		buffer.append("<p class=\"dintrop\">");
		// String.valueOf turns a null content into the text "null" instead of throwing. htmlEncode
		// escapes characters such as <, > and &, so "a<b" appears as "a&lt;b" and shows as literal
		// text.
		buffer.append(TextUtils.htmlEncode(String.valueOf(content)));
		buffer.append("</p>");
		// A null or empty pictures string skips parsing, leaving the text paragraph alone inside
		// the list.
		if (!TextUtils.isEmpty(pictures)) {
			try {
				JSONArray array = new JSONArray(pictures);
				if (array != null && array.length() > 0) {
					buffer.append("<div class=\"hwpicture\">");
					for (int i = 0; i < array.length(); i++) {
						// Each element must be an object with a resourcefileurl string. Otherwise
						// getJSONObject or getString throws, and the catch below ends the loop at
						// that element.
						JSONObject jsonObject = array.getJSONObject(i);
						buffer.append("<div class=\"hwimages\">");
						buffer.append("<img src=\"");
						// The stored path is prefixed with Config.IMAGE_FILE, and the whole URL is
						// escaped because it sits inside a double-quoted src attribute.
						buffer.append(TextUtils.htmlEncode(Config.IMAGE_FILE
								+ jsonObject.getString("resourcefileurl")));
						buffer.append("\" class=\"preview\">");
						buffer.append("</div>");
					}
					buffer.append("</div>");
				}
			} catch (JSONException e) {
				// If pictures is not a JSON array, the exception is printed and the result keeps
				// only the text part.
				e.printStackTrace();
			}
		}
		// The closing tag is appended whether or not any pictures were added.
		buffer.append("</ul>");
		return buffer.toString();
	}

	/**
	 * Same steps as getHandcraftContent, but with no outer ul and with the class names cgcontent,
	 * cgpicture and cgimages. publishFeedback, publishSchoolPost and publishClassPost all use it.
	 */
	private static String getPostContent(String content, String pictures) {
		// 生成帖子的HTML内容：文字段落加可选的图片列表（pictures为JSON数组）
		StringBuffer buffer = new StringBuffer();
		buffer.append("<p class=\"cgcontent\">");
		// Null content becomes "null"; the text is escaped with htmlEncode before it goes into the
		// paragraph.
		buffer.append(TextUtils.htmlEncode(String.valueOf(content)));
		buffer.append("</p>");
		if (!TextUtils.isEmpty(pictures)) {
			try {
				JSONArray array = new JSONArray(pictures);
				if (array != null && array.length() > 0) {
					buffer.append("<div class=\"cgpicture\">");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						buffer.append("<div class=\"cgimages\">");
						buffer.append("<img src=\"");
						// As in getHandcraftContent, the src is Config.IMAGE_FILE plus each
						// element's resourcefileurl, escaped for the attribute.
						buffer.append(TextUtils.htmlEncode(Config.IMAGE_FILE
								+ jsonObject.getString("resourcefileurl")));
						buffer.append("\" class=\"preview\">");
						buffer.append("</div>");
					}
					buffer.append("</div>");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With no pictures the result is just the paragraph, for example a cgcontent paragraph
		// holding Hi.
		return buffer.toString();
	}

	/**
	 * postCode is sent under schccode and the reply text under schcommentcon. Request 3020.
	 */
	public static void replySchoolPost(Context context, String postCode,
			String comment, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("schccode", postCode);
			json.put("schcommentcon", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3020,
				Config.SCHOOL + Config.REPLY_SCHOOL_POST, "json", postData,
				callBack);
	}

	public static String getSchoolPostDetailUrl(Context context,
			String postCode) {
		String openId = (String) SPUtils.get("userdata", context, "openid", "");
		// Appends the two query pairs after SCHOOL_POST_DETAIL. For openid "u1" and postCode "42"
		// the URL ends in "&openid=u1&schccode=42". Both values are inserted as they are, without
		// encoding.
		StringBuilder strBuilder = new StringBuilder(Config.SCHOOL)
				.append(Config.SCHOOL_POST_DETAIL).append("&").append("openid")
				.append("=").append(openId).append("&").append("schccode")
				.append("=").append(postCode);
		return strBuilder.toString();
	}

	/**
	 * The class code comes from the argument here, not from the store. The HTML body uses the same
	 * schccon key as the school post. Request 3021.
	 */
	public static void publishClassPost(Context context, String content,
			String classCode, String pictures, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("classcode", classCode);
			json.put("schccon", getPostContent(content, pictures));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3021,
				Config.SCHOOL + Config.PUBLISH_CLASS_POST, "json", postData,
				callBack);
	}

	public static void replyClassPost(Context context, String postCode,
			String comment, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			// The post code goes under clccode, but the reply text uses the same schcommentcon key
			// as replySchoolPost. Request 3022.
			json.put("clccode", postCode);
			json.put("schcommentcon", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3022,
				Config.SCHOOL + Config.REPLY_CLASS_POST, "json", postData,
				callBack);
	}

	public static String getClassPostDetailUrl(Context context, String postCode) {
		String openId = (String) SPUtils.get("userdata", context, "openid", "");
		// Same pattern as getSchoolPostDetailUrl, with CLASS_POST_DETAIL and the key clccode. For
		// openid "u1" and code "7" the URL ends in "&openid=u1&clccode=7".
		StringBuilder strBuilder = new StringBuilder(Config.SCHOOL)
				.append(Config.CLASS_POST_DETAIL).append("&").append("openid")
				.append("=").append(openId).append("&").append("clccode")
				.append("=").append(postCode);
		return strBuilder.toString();
	}

	/**
	 * Comments on a school notice: the stored openid, informCode under schnid and the text under
	 * content, with no app credentials. Request 3023.
	 */
	public static void commentSchoolInform(Context context,
			String informCode, String comment, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("schnid", informCode);
			json.put("content", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3023,
				Config.SCHOOL + Config.COMMENT_SCHOOL_INFORM, "json", postData,
				callBack);
	}

	/**
	 * Class counterpart of commentSchoolInform, with the notice code under clnid and request 3024.
	 */
	public static void commentClassInform(Context context, String informCode,
			String comment, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid",
					SPUtils.get("userdata", context, "openid", ""));
			json.put("clnid", informCode);
			json.put("content", comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3024,
				Config.SCHOOL + Config.COMMENT_CLASS_INFORM, "json", postData,
				callBack);
	}

	public static void addCourses(Context context, String classCode,
			String date, String courses, IRequestCallBack callBack) {
		String postData = null;
		// Here date and classCode go in the URL query, not in a body. For date "d1" and class "c9"
		// the URL is SCHOOL plus ADD_COURSES plus "&date=d1&classcode=c9".
		StringBuilder strBuilder = new StringBuilder(Config.SCHOOL
				+ Config.ADD_COURSES).append("&date=").append(date)
				.append("&classcode=").append(classCode);
		// The courses string is posted unchanged with the label "text". It is neither built nor
		// checked here.
		postData = courses;
		HttpUtil.getInstance().doPostAsyn(3025,
				strBuilder.toString(), "text", postData, callBack);
	}
	
	/**
	 * 是否可以重新绑定学校
	 * @param context
	 * @param callBack
	 */
	public static void isAllowRebind(Context context, IRequestCallBack callBack) {
		// Asks whether the stored user may bind to a school again, with the
		// credentials-plus-openid body, under request 3053.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3053,
				Config.SCHOOL + Config.IS_ALLOW_REBIND, "json",
				postData, callBack);
	}
	
	/**
	 * 在校签到
	 * 
	 * @param requestId
	 * @param context
	 * @param code
	 * @param description
	 * @param callBack
	 */
	public static void schoolSignIn(int requestId, Context context, int code,
			String description, IRequestCallBack callBack) {
		// Posts to the PREINFO base rather than SCHOOL. The request number is the caller's
		// requestId, not a fixed value.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
			// The sign-in code is written as a JSON number under type.
			json.put("type", code);
			json.put("description", description);
			// crcardcode is always sent as an empty string.
			json.put("crcardcode", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(requestId, Config.PREINFO
				+ Config.SCHOOL_SIGN_IN, "json", postData, callBack);
	}
	
	/**
	 * 请假/销假
	 * 
	 * @param context
	 * @param leaveType
	 * @param startTime
	 * @param description
	 * @param callBack
	 */
	public static void askForLeave(Context context, int leaveType, String startTime, String description, IRequestCallBack callBack) {
		// leaveType is sent as a number under type, startTime under leavetime and description
		// under leavereason. The request goes to the PREINFO base under number 3064.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
			json.put("leavereason", description);
			json.put("type", leaveType);
			json.put("leavetime", startTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3064,
				Config.PREINFO + Config.ASK_FOR_LEAVE, "json", postData, callBack);
	}
	
	/**
	 * Sends only the stored openid, with no credentials, to the PREINFO attendance-confirm
	 * endpoint under request 3065.
	 */
	public static void getAttendanceConfirmData(Context context, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3065,
				Config.PREINFO + Config.GET_ATTENDANCE_CONFIRM_DATA, "json", postData, callBack);
	}

	/**
	 * Same openid-only body as getAttendanceConfirmData, sent to GET_MY_ATTENDANCE_DATA under
	 * request 3066.
	 */
	public static void getMyAttendanceData(Context context, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3066,
				Config.PREINFO + Config.GET_MY_ATTENDANCE_DATA, "json", postData, callBack);
	}
	
	/**
	 * 获取考勤管理数据
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getAttendanceManageData(Context context, IRequestCallBack callBack) {
		// Unlike the two attendance calls above, this body also carries appcode and appsecret.
		// Request 3067.
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("appcode", Config.VALUE_APP_CODE);
			json.put("appsecret", Config.VALUE_APP_SECRET);
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3067,
				Config.PREINFO + Config.GET_ATTENDANCE_MANAGE_DATA, "json", postData, callBack);
	}

	/**
	 * 获取某一天的食谱
	 * 
	 * @param weekDate
	 * @param context
	 * @param callBack
	 */
	public static void getWeekdayRecipes(String weekDate, Context context, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			// No openid is sent: the school comes from the stored childschoolcode, and weekDate
			// goes under weekcode. Request 3069.
			json.put("schoolcode", SPUtils.get("userdata", context, "childschoolcode", ""));
			json.put("weekcode", weekDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3069,
				Config.PREINFO + Config.GET_WEEKDAY_RECIPES, "json", postData, callBack);
	}

	public static void publishRecipes(String date, String sectionCode,
			String content, Context context, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			// The stored openid and stored school code are sent with date under weekcode,
			// sectionCode under sectioncode and content under rdname. Request 3070.
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
			json.put("schoolcode", SPUtils.get("userdata", context, "childschoolcode", ""));
			json.put("weekcode", date);
			json.put("sectioncode", sectionCode);
			json.put("rdname", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3070,
				Config.PREINFO + Config.PUBLISH_RECIPES, "json", postData, callBack);
	}

	/**
	 * Identifies the recipe by rdcode, so no school code or date is sent, only the new sectioncode
	 * and rdname. Request 3071.
	 */
	public static void modifyRecipes(String rdCode, String sectionCode,
			String content, Context context, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
			json.put("rdcode", rdCode);
			json.put("sectioncode", sectionCode);
			json.put("rdname", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3071,
				Config.PREINFO + Config.MODIFY_RECIPES, "json", postData, callBack);
	}

	/**
	 * Deletes a recipe by rdcode along with the stored openid, under request 3072.
	 */
	public static void deleteRecipes(String rdCode, Context context, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
			json.put("rdcode", rdCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3072,
				Config.PREINFO + Config.DELETE_RECIPES, "json", postData, callBack);
	}
	
	/**
	 * 发布OA消息
	 * 
	 * @param title
	 * @param content
	 * @param receiveOpenIds
	 * @param context
	 * @param callBack
	 */
	public static void publishOAMessage(String title, String content,
			List<String> receiveOpenIds, Context context,
			IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			// The stored openid is the sender, under sendopenid.
			json.put("sendopenid", SPUtils.get("userdata", context, "openid", ""));
			// The receivers are wrapped in a JSONArray, so they go out as a real array such as
			// ["a","b"] under the key recevieopenid, not as bracketed text like the bulk deletes.
			json.put("recevieopenid", new JSONArray(receiveOpenIds));
			json.put("title", title);
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3080,
				Config.PREINFO + Config.PUBLISH_OA_MESSAGE, "json",
				postData, callBack);
	}
	
	/**
	 * 获取阅读消息情况
	 * 
	 * @param massageId
	 * @param callBack
	 */
	public static void getOAMessageReadInfo(String massageId,
			IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			// The message id is sent under schoolofficecode with nothing else, not even an openid.
			// Request 3081.
			json.put("schoolofficecode", massageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3081,
				Config.PREINFO + Config.GET_OA_MESSAGE_READ_INFO,
				"json", postData, callBack);
	}
	
	/**
	 * Pairs the stored openid with the message id under schoolofficecode, sent under request 3082.
	 */
	public static void oaMessageAddReader(String massageId, Context context,
			IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
			json.put("schoolofficecode", massageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3082,
				Config.PREINFO + Config.OA_MESSAGE_ADD_READER,
				"json", postData, callBack);
	}
	
	/**
	 * Same body as oaMessageAddReader, sent to DELETE_OA_MESSAGE under request 3083.
	 */
	public static void deleteOAMessage(String massageId, Context context,
			IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
			json.put("schoolofficecode", massageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3083,
				Config.PREINFO + Config.DELETE_OA_MESSAGE, "json", postData, callBack);
	}
	
	public static void getReceivedOAMessage(Context context,
			IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			// The stored openid is sent as the receiver, under recevieopenid. Request 3085.
			json.put("recevieopenid", SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3085,
				Config.PREINFO + Config.GET_RECEIVED_OA_MESSAGE,
				"json", postData, callBack);
	}

	public static void getSentOAMessage(Context context,
			IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			// The stored openid is sent as the sender, under sendopenid, to the sent-messages
			// endpoint. Request 3084.
			json.put("sendopenid", SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3084,
				Config.PREINFO + Config.GET_SENT_OA_MESSAGE, "json",
				postData, callBack);
	}

	/**
	 * Fetches OA contacts for the stored openid, with no credentials, under request 3086.
	 */
	public static void getOAContacts(Context context, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			json.put("openid", SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(3086,
				Config.PREINFO + Config.GET_OA_CONTACTS, "json", postData, callBack);
	}
	
	/**
	 * 获取未读OA信息数量
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getOAUnReadCount(Context context,
			IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			// Same receiver key and value as getReceivedOAMessage, but sent to GET_OA_UNREAD_COUNT
			// under request 3087.
			json.put("recevieopenid", SPUtils.get("userdata", context, "openid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3087,
				Config.PREINFO + Config.GET_OA_UNREAD_COUNT,
				"json", postData, callBack);
	}

	/**
	 * 获取学校轮播相册
	 * 
	 * @param context
	 * @param callBack
	 */
	public static void getSchoolCycledImages(Context context, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			// Only the stored childschoolcode is sent; it is "" if never stored. Request 3088.
			json.put("schoolcode", SPUtils.get("userdata", context, "childschoolcode", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3088,
				Config.PREINFO + Config.GET_SCHOOL_CYCLED_IMAGES,
				"json", postData, callBack);
	}

	public static void getClassCameras(Context context, IRequestCallBack callBack) {
		String postData = null;
		JSONObject json = new JSONObject();
		try {
			// Only the stored childclasscode is sent, with no openid or credentials, to
			// GET_CLASS_CAMERAS under request 3091.
			json.put("classcode", SPUtils.get("userdata", context, "childclasscode", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData = json.toString();
		HttpUtil.getInstance().doPostAsyn(
				3091,
				Config.PREINFO + Config.GET_CLASS_CAMERAS,
				"json", postData, callBack);
	}
}
