/*
 * Stand-in school server (see SchoolServer): accounts, the user's details and school binding,
 * schools/classes/students, friends, money, the app version, collections and subscriptions.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.SchoolServer.*;

final class UserApi {
    /** user fields copied as they are into the 1009 reply */
    private static final String[] OWN_FIELDS = {"openid", "username", "nikename", "realname", "usergender",
            "relationname", "identity", "stucode", "telephone", "postcode", "address", "resideprovince",
            "resideprovincecode", "residecity", "residecitycode", "residedist", "residedistcode", "residestreet",
            "residestreetcode"};
    /** fields the user may change through MODIFY_USER_DETAIL_INFO */
    private static final String[] EDITABLE = {"nikename", "realname", "usergender", "telephone", "postcode",
            "address", "resideprovince", "resideprovincecode", "residecity", "residecitycode", "residedist",
            "residedistcode", "residestreet", "residestreetcode"};
    /** user types of MySchoolActivity (tcode) -> identity once the school passes the audit */
    private static final String STUDENT_TYPE = "7ef3109e-0cee-4299-addd-2c8d1f83a3d0";
    private static final String TEACHER_TYPE = "6d8193bd-e733-4212-9eab-731af988c8ed";

    private UserApi() {
    }

    /** The msg of the reply, or null when the key is not one of this area's. */
    static Object handle(String key, Req r) throws Exception {
        JSONObject u = r.user();
        switch (key) {
            case "LOGIN": {     // 1001
                String account = r.get("username").isEmpty() ? r.get("mobilephone") : r.get("username");
                for (JSONObject user : all("users", null, null)) {
                    if ((user.optString("username").equals(account) || user.optString("mobilephone").equals(account))
                            && !account.isEmpty() && user.optString("password").equals(r.get("password"))) {
                        return obj("openid", user.getString("openid"));
                    }
                }
                return "error";
            }
            case "GET_USER_DETAIL_INFO":    // 1009
                return u == null ? "error" : detail(u);
            case "MODIFY_HEAD": {           // 1014: the user is named by its user name
                JSONObject owner = find("users", "username", r.get("userid"));
                if (owner == null || r.get("imageurl").isEmpty()) return "error";
                owner.put("imageurl", r.get("imageurl"));
                return "success";
            }
            case "MODIFY_USER_DETAIL_INFO": // 1012, 3061, 3054, 1015
                if (u == null) return "error";
                for (String field : EDITABLE) {
                    if (r.json.has(field)) u.put(field, r.json.get(field));
                }
                return "success";
            case "BIND_SCHOOL":             // 3012: waits for the school's audit
                return bindSchool(u, r);
            case "GET_SCHOOLS_BY_AREA_CODE": {  // 3029
                JSONArray schools = new JSONArray();
                for (JSONObject s : all("schools", "streetcode", r.get("areacode"))) {
                    schools.put(obj("schoolname", s.getString("schoolname"), "schoolcode", s.getString("schoolcode")));
                }
                return schools;
            }
            case "GET_CLASSES_BY_SCHOOL_CODE": {    // 3030
                if (find("schools", "schoolcode", r.get("schoolcode")) == null) return "error";
                JSONArray classes = new JSONArray();
                for (JSONObject c : all("classes", "schoolcode", r.get("schoolcode"))) {
                    classes.put(obj("schoolclassname", c.getString("classname"), "schoolclasscode", c.getString("classcode")));
                }
                return classes;
            }
            case "GET_STUDENTS_BY_CLASSCODE": {     // 3062
                if (find("classes", "classcode", r.get("classcode")) == null) return "error";
                JSONArray students = new JSONArray();
                for (JSONObject s : all("students", "classcode", r.get("classcode"))) {
                    students.put(obj("stucode", s.getString("stucode"), "studnetname", s.getString("name")));
                }
                return students;
            }
            case "GET_FRIENDS":     // 3010
                return u == null ? "error" : friends(u);
            case "GET_USER_MONEY":  // 3056: the openid is appended to the URL
                return u == null ? "error" : u.optDouble("money", 0);
            case "APK_UPDATE": {    // 1011
                JSONObject v = state().getJSONObject("version");
                byte[] apk = FILES.get(v.getString("file"));
                return obj("apkVersion", v.getString("apkVersion"), "apkCode", v.getInt("apkCode"),
                        "apkSize", apk == null ? 0 : apk.length, "apkName", v.getString("apkName"),
                        "downloadUrl", fileUrl(v.getString("file")), "apkLog", v.getString("apkLog"),
                        "packagetype", 0, "isforceup", v.optString("isforceup", "0"));
            }
            // -------- collections
            case "CHECK_COLLECTED_OR_NOT": {    // 3090
                JSONObject c = collection(r);
                return c == null ? obj("iscollected", false) : obj("iscollected", true, "collectid", c.getString("collectid"));
            }
            case "ADD_COLLECT_INFO_NEW":    // 3089
            case "ADD_COLLECT_INFO": {      // 3026
                if (u == null || r.get("collecturl").isEmpty()) return "error";
                JSONObject c = collection(r);
                if (c == null) {
                    c = add("collections", obj("collectid", newId("col"), "openid", u.getString("openid"),
                            "tcode", r.get("tcode"), "collectname", r.get("collectname"), "collecturl", r.get("collecturl")));
                }
                return key.equals("ADD_COLLECT_INFO") ? "success" : obj("iscollected", true, "collectid", c.getString("collectid"));
            }
            case "DELETE_COLLECT_INFO":     // 3027
                return remove("collections", find("collections", "collectid", r.get("collectid"))) ? "success" : "error";
            case "BULK_DELETE_COLLECT_INFO":    // 3049: recordlist is the text "[id1,id2]"
                for (String id : ids(r.get("recordlist"))) remove("collections", find("collections", "collectid", id));
                return "success";
            case "GET_COLLECT_INFOS": {     // 3028
                if (u == null) return "error";
                JSONObject byType = new JSONObject();
                for (JSONObject c : all("collections", "openid", u.getString("openid"))) {
                    if (!byType.has(c.getString("tcode"))) byType.put(c.getString("tcode"), new JSONArray());
                    byType.getJSONArray(c.getString("tcode")).put(obj("collectid", c.getString("collectid"),
                            "collectname", c.getString("collectname"), "collecturl", c.getString("collecturl")));
                }
                return byType;
            }
            // -------- subscriptions
            case "ADD_SUBSCRIBE_INFO": {    // 3045
                if (u == null || r.get("searchkey").isEmpty()) return "error";
                for (JSONObject s : all("subscriptions", "openid", u.getString("openid"))) {
                    if (s.getString("searchkey").equals(r.get("searchkey"))) return "success";
                }
                add("subscriptions", obj("subid", newId("sub"), "openid", u.getString("openid"), "group", r.get("group"),
                        "subname", r.get("subname"), "searchkey", r.get("searchkey")));
                return "success";
            }
            case "GET_SUBSCRIBE_INFO": {    // 3047
                if (u == null) return "error";
                JSONObject byGroup = new JSONObject();
                for (JSONObject s : all("subscriptions", "openid", u.getString("openid"))) {
                    if (!byGroup.has(s.getString("group"))) byGroup.put(s.getString("group"), new JSONArray());
                    byGroup.getJSONArray(s.getString("group")).put(obj("subid", s.getString("subid"),
                            "subname", s.getString("subname"), "searchkey", s.getString("searchkey")));
                }
                return byGroup;
            }
            case "BULK_DELETE_SUBSCRIBE_INFO":  // 3048
                for (String id : ids(r.get("recordlist"))) remove("subscriptions", find("subscriptions", "subid", id));
                return "success";
            default:
                return null;
        }
    }

    /** The user's details, the school and class taken from the school's records. */
    static JSONObject detail(JSONObject u) throws Exception {
        JSONObject d = new JSONObject();
        for (String field : OWN_FIELDS) {
            d.put(field, u.opt(field) == null ? "" : u.get(field));
        }
        JSONObject school = find("schools", "schoolcode", u.optString("schoolcode"));
        JSONObject cls = find("classes", "classcode", u.optString("classcode"));
        JSONObject child = find("students", "stucode", u.optString("stucode"));
        d.put("childname", child == null ? "" : child.getString("name"));
        d.put("childschoolcode", school == null ? "" : school.getString("schoolcode"));
        d.put("childschoolname", school == null ? "" : school.getString("schoolname"));
        d.put("childclasscode", cls == null ? "" : cls.getString("classcode"));
        d.put("childclassname", cls == null ? "" : cls.getString("classname"));
        for (String part : new String[]{"province", "city", "area", "street"}) {
            d.put("school" + part, school == null ? "" : school.getString(part));
        }
        d.put("imageurl", fileUrl(u.optString("imageurl")));
        return d;
    }

    private static Object bindSchool(JSONObject u, Req r) throws Exception {
        JSONObject cls = find("classes", "classcode", r.get("classcode"));
        String type = r.get("tcode");
        if (u == null || cls == null || !cls.getString("schoolcode").equals(r.get("schoolcode"))
                || r.get("name").isEmpty() || !(type.equals(STUDENT_TYPE) || type.equals(TEACHER_TYPE))) {
            return "error";
        }
        u.put("schoolcode", cls.getString("schoolcode")).put("classcode", cls.getString("classcode"));
        u.put("identity", -1).put("auditidentity", type.equals(STUDENT_TYPE) ? 1 : 2);
        if (type.equals(STUDENT_TYPE)) {    // the name is the child's
            JSONObject child = null;
            for (JSONObject s : all("students", "classcode", cls.getString("classcode"))) {
                if (s.getString("name").equals(r.get("name"))) child = s;
            }
            if (child == null) {
                child = add("students", obj("stucode", newId("stu"), "name", r.get("name"), "classcode", cls.getString("classcode")));
            }
            u.put("stucode", child.getString("stucode"));
        } else {
            u.put("realname", r.get("name")).put("stucode", "");
        }
        return "success";
    }

    /** teachers (and the school's admins) and parents, by class; a parent sees their own class */
    private static JSONObject friends(JSONObject u) throws Exception {
        Map<String, JSONArray> teachers = new LinkedHashMap<>();
        Map<String, JSONArray> students = new LinkedHashMap<>();
        for (JSONObject f : schoolUsers(u)) {
            int identity = f.getInt("identity");
            if (identity == 1 && u.getInt("identity") == 1 && !f.optString("classcode").equals(u.optString("classcode"))) {
                continue;
            }
            JSONObject child = find("students", "stucode", f.optString("stucode"));
            JSONObject member = obj("imageurl", fileUrl(f.optString("imageurl")), "username", f.getString("username"),
                    "realname", f.optString("realname"), "childname", child == null ? "" : child.getString("name"));
            Map<String, JSONArray> group = identity == 1 ? students : teachers;
            group.computeIfAbsent(section(f), k -> new JSONArray()).put(member);
        }
        return obj("teacher", sections(teachers), "student", sections(students));
    }

    /** the bound users of the user's school, the user left out */
    static List<JSONObject> schoolUsers(JSONObject u) {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject f : all("users", "schoolcode", u.optString("schoolcode"))) {
            if (f != u && f.optInt("identity") > 0 && !u.optString("schoolcode").isEmpty()) users.add(f);
        }
        return users;
    }

    /** a user's section: the class name, or the school name for those with no class */
    static String section(JSONObject f) {
        JSONObject cls = find("classes", "classcode", f.optString("classcode"));
        JSONObject school = find("schools", "schoolcode", f.optString("schoolcode"));
        return cls != null ? cls.optString("classname") : school == null ? "" : school.optString("schoolname");
    }

    static JSONArray sections(Map<String, JSONArray> groups) throws Exception {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            array.put(obj("section", e.getKey(), "member", e.getValue()));
        }
        return array;
    }

    private static JSONObject collection(Req r) {
        for (JSONObject c : all("collections", "openid", r.get("openid"))) {
            if (c.optString("collecturl").equals(r.get("collecturl"))) return c;
        }
        return null;
    }

    private static String[] ids(String recordList) {
        return recordList.replace("[", "").replace("]", "").replace("\"", "").split("\\s*,\\s*");
    }
}
