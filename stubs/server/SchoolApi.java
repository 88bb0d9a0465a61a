/*
 * Stand-in school server (see SchoolServer): attendance and leave, recipes, the assignment timetable,
 * banner images and cameras, school/class posts, handcraft, feedback, parenting Q&A, forum posts and albums.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static server.SchoolServer.*;

/**
 * Answers each request key of attendance, recipes, timetable, banner images, cameras, posts,
 * feedback, parenting Q&A, forum posts and albums from SchoolServer's shared state, and gives null
 * for any other key. Attendance keeps one record per stucode and date: the first sign-in creates
 * it, a second one fills the end once, a type-1 scan only signs in, and a leave (starttype 3 to 5)
 * blocks both. Parents (identity 1) act through their child, teachers (2) through their class,
 * admins (3) through the school. A question's reward is taken from the user's money, and an album
 * count is checked against "albumlimit".
 */
final class SchoolApi {
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private SchoolApi() {
    }

    /** The msg of the reply, or null when the key is not one of this area's. */
    static Object handle(String key, Req r) throws Exception {
        JSONObject u = r.user();
        switch (key) {
            // -------- attendance: one record per student and day
            case "SCHOOL_SIGN_IN": {    // 3063/3068: the first of the day signs in, the second signs out
                JSONObject child = child(u);
                if (child == null) return u == null ? "error" : "0";
                JSONObject day = day(child, LocalDate.now().toString());
                String time = now().substring(11, 16);
                if (day == null) {
                    add("attendance", obj("stucode", child.getString("stucode"), "date", LocalDate.now().toString(),
                            "starttype", r.json.optInt("type", 2), "starttime", time, "endtype", -1, "endtime", ""));
                } else if (day.getInt("starttype") >= 3) {
                    return "3";
                } else if (r.json.optInt("type", 2) == 1) {    // a scanned class QR code only signs in
                    return "2";
                } else if (day.getInt("endtype") < 0) {
                    day.put("endtype", r.json.optInt("type", 2)).put("endtime", time);
                } else {
                    return "1";
                }
                return "success";
            }
            case "ASK_FOR_LEAVE": {     // 3064
                JSONObject child = child(u);
                if (child == null) return u == null ? "error" : "0";
                int type = r.json.optInt("type");
                String date = r.get("leavetime").length() < 10 ? "" : r.get("leavetime").substring(0, 10);
                if (type < 3 || type > 5 || date.isEmpty() || r.get("leavereason").isEmpty()) return "error";
                if (day(child, date) != null) return "1";
                add("attendance", obj("stucode", child.getString("stucode"), "date", date, "starttype", type,
                        "starttime", "", "endtype", -1, "endtime", "", "leavereason", r.get("leavereason")));
                return "success";
            }
            case "GET_MY_ATTENDANCE_DATA": {    // 3066
                JSONObject child = child(u);
                if (child == null) return u == null ? "error" : "0";
                JSONArray days = new JSONArray();
                for (JSONObject d : records(child.getString("stucode"))) {
                    days.put(obj("date", d.getString("date").substring(5), "weekday",
                            WEEKDAYS[LocalDate.parse(d.getString("date")).getDayOfWeek().ordinal()],
                            "starttype", d.getInt("starttype"), "starttime", d.getString("starttime"),
                            "endtype", d.getInt("endtype"), "endtime", d.getString("endtime")));
                }
                return days;
            }
            case "GET_ATTENDANCE_MANAGE_DATA": {    // 3067: today's records of the class (of the school for an admin)
                List<JSONObject> students = students(u);
                if (students.isEmpty()) return u == null ? "error" : "0";
                JSONArray list = new JSONArray();
                for (JSONObject s : students) {
                    JSONObject d = day(s, LocalDate.now().toString());
                    list.put(obj("studnetname", s.getString("name"), "starttype", d == null ? -1 : d.getInt("starttype"),
                            "starttime", d == null ? "" : d.getString("starttime"), "endtype", d == null ? -1 : d.getInt("endtype"),
                            "endtime", d == null ? "" : d.getString("endtime")));
                }
                return list;
            }
            case "GET_ATTENDANCE_CONFIRM_DATA": {   // 3065: the arrivals and leaves of the user's students
                if (u == null) return "error";
                List<JSONObject> students = students(u);
                if (child(u) != null) students.add(child(u));
                List<JSONObject[]> rows = new ArrayList<>();
                for (JSONObject s : students) {
                    for (JSONObject d : records(s.getString("stucode"))) rows.add(new JSONObject[]{s, d});
                }
                rows.sort((a, b) -> b[1].optString("date").compareTo(a[1].optString("date")));
                JSONArray list = new JSONArray();
                for (JSONObject[] row : rows) {
                    list.put(obj("openidname", row[0].getString("name"), "type", row[1].getInt("starttype"),
                            "createtime", (row[1].getString("date") + " " + row[1].getString("starttime")).trim()));
                }
                return list;
            }
            // -------- recipes of a school, by weekday and section
            case "GET_WEEKDAY_RECIPES": {   // 3069
                if (find("schools", "schoolcode", r.get("schoolcode")) == null) return "error";
                JSONArray list = new JSONArray();
                for (JSONObject rd : all("recipes", "schoolcode", r.get("schoolcode"))) {
                    if (rd.getString("weekcode").equals(r.get("weekcode"))) {
                        list.put(obj("rdcode", rd.getString("rdcode"), "weekcode", rd.getString("weekcode"),
                                "sectioncode", rd.getString("sectioncode"), "rdname", rd.getString("rdname"), "openid", rd.getString("openid")));
                    }
                }
                return list;
            }
            case "PUBLISH_RECIPES":     // 3070
                if (!staff(u) || !u.getString("schoolcode").equals(r.get("schoolcode")) || r.get("rdname").isEmpty()) return "error";
                add("recipes", obj("rdcode", newId("rd"), "schoolcode", r.get("schoolcode"), "weekcode", r.get("weekcode"),
                        "sectioncode", r.get("sectioncode"), "rdname", r.get("rdname"), "openid", u.getString("openid")));
                return "success";
            case "MODIFY_RECIPES": {    // 3071
                JSONObject rd = find("recipes", "rdcode", r.get("rdcode"));
                if (!staff(u) || rd == null || r.get("rdname").isEmpty()) return "error";
                rd.put("sectioncode", r.get("sectioncode")).put("rdname", r.get("rdname")).put("openid", u.getString("openid"));
                return "success";
            }
            case "DELETE_RECIPES":      // 3072
                return staff(u) && remove("recipes", find("recipes", "rdcode", r.get("rdcode"))) ? "success" : "error";
            // -------- assignment: the timetable's weeks, days and lessons
            case "GET_WEEKS":       // 3042: the class's weeks
                return find("classes", "classcode", r.get("classcode")) == null ? "error"
                        : new JSONArray(all("weeks", "classcode", r.get("classcode")));
            case "GET_WEEK_DAYS":   // 3043: the days of that week of the class
                return week(r) == null ? "error" : new JSONArray(all("weekdays", "cyclecode", r.get("cyclecode")));
            case "GET_LESSONS": {   // 3044: the lessons of that day
                if (week(r) == null) return "error";
                JSONArray lessons = new JSONArray();
                for (JSONObject lesson : all("lessons", "cyclecode", r.get("cyclecode"))) {
                    if (lesson.getString("weekcode").equals(r.get("weekcode"))) lessons.put(lesson);
                }
                return lessons;
            }
            case "PUBLISH_ASSIGNMENT":  // 3041
                if (!staff(u) || find("classes", "classcode", r.get("schoolclasscode")) == null || r.get("ctname").isEmpty()) return "error";
                add("assignments", obj("ctcode", newId("ct"), "openid", u.getString("openid"), "ctname", r.get("ctname"),
                        "ctcon", r.get("ctcon"), "schoolclasscode", r.get("schoolclasscode"), "cyclecode", r.get("cyclecode"),
                        "weekcode", r.get("weekcode"), "sectioncode", r.get("sectioncode"), "createtime", now()));
                return "success";
            case "GET_SCHOOL_CYCLED_IMAGES": {  // 3088
                JSONObject school = find("schools", "schoolcode", r.get("schoolcode"));
                if (school == null) return "error";
                JSONArray images = new JSONArray();
                for (int i = 0; i < school.getJSONArray("images").length(); i++) {
                    images.put(obj("imageurl", fileUrl(school.getJSONArray("images").getString(i))));
                }
                return images;
            }
            case "GET_CLASS_CAMERAS": {     // 3091
                JSONArray cameras = new JSONArray();
                String video = CONFIG.getProperty("VIDEO");    // the camera streams' base
                for (JSONObject c : all("cameras", "classcode", r.get("classcode"))) {
                    cameras.put(obj("title", c.getString("title"), "intraneturl", video + c.getString("intranetUrl"),
                            "extraneturl", video + c.getString("extranetUrl"), "thumbbmp", fileUrl(c.getString("thumbBmp"))));
                }
                return cameras;
            }
            // -------- posts
            case "PUBLISH_SCHOOL_POST":     // 3019
                if (u == null || !u.optString("schoolcode").equals(r.get("schoolcode")) || r.get("schoolcode").isEmpty()) return "error";
                add("schoolposts", obj("schccode", newId("sp"), "schoolcode", r.get("schoolcode"), "openid", u.getString("openid"),
                        "schccon", r.get("schccon"), "createtime", now(), "replies", new JSONArray()));
                return "success";
            case "PUBLISH_CLASS_POST":      // 3021
                if (u == null || find("classes", "classcode", r.get("classcode")) == null) return "error";
                add("classposts", obj("clccode", newId("cp"), "classcode", r.get("classcode"), "openid", u.getString("openid"),
                        "schccon", r.get("schccon"), "createtime", now(), "replies", new JSONArray()));
                return "success";
            case "REPLY_SCHOOL_POST":       // 3020
                return reply(u, find("schoolposts", "schccode", r.get("schccode")), "content", r.get("schcommentcon"));
            case "REPLY_CLASS_POST":        // 3022
                return reply(u, find("classposts", "clccode", r.get("clccode")), "content", r.get("schcommentcon"));
            case "PUBLISH_HANDCRAFT":       // 3039
                if (u == null || r.get("ptname").isEmpty()) return "error";
                add("handcrafts", obj("ptcode", newId("pt"), "openid", u.getString("openid"), "stucode", u.optString("stucode"),
                        "ptname", r.get("ptname"), "ptcon", r.get("ptcon"), "score", r.get("score"), "createtime", now()));
                return "success";
            case "PUBLISH_FEEDBACK":        // 3040
                if (user(r.get("backpeople")) == null || r.get("fbname").isEmpty()) return "error";
                add("feedbacks", obj("fbcode", newId("fb"), "backpeople", r.get("backpeople"), "fbname", r.get("fbname"),
                        "fbcon", r.get("fbcon"), "createtime", now(), "status", "未回复"));
                return "success";
            case "GET_FEEDBACKS": {         // 3092: the caller's own feedback, newest first
                if (u == null) return "error";
                List<JSONObject> mine = all("feedbacks", "backpeople", u.getString("openid"));
                mine.sort((a, b) -> b.optString("createtime").compareTo(a.optString("createtime")));
                JSONArray list = new JSONArray();
                for (JSONObject fb : mine) {
                    list.put(obj("fbname", fb.getString("fbname"), "createtime", fb.getString("createtime"),
                            "status", fb.getString("status"), "fbcon", fb.getString("fbcon")));
                }
                return list;
            }
            case "GET_PARENTING_QA_TYPES":  // 3037
                return state().getJSONArray("qatypes");
            case "PUBLISH_PARENTING_QUESTION": {    // 3038: the reward comes out of the user's money
                double reward = r.get("questionsmoney").isEmpty() ? 0 : Double.parseDouble(r.get("questionsmoney"));
                if (u == null || find("qatypes", "columnid", r.get("infocolumnid")) == null || r.get("infotitle").isEmpty()
                        || reward < 0 || reward > u.optDouble("money", 0)) return "error";
                u.put("money", u.optDouble("money", 0) - reward);
                add("questions", obj("infoid", newId("qa"), "openid", u.getString("openid"), "author", r.get("author"),
                        "infotitle", r.get("infotitle"), "infodescription", r.get("infodescription"), "contenttext", r.get("contenttext"),
                        "infocolumnid", r.get("infocolumnid"), "questionsmoney", r.get("questionsmoney"), "status", r.get("status"),
                        "createtime", now(), "replies", new JSONArray()));
                return "success";
            }
            case "REPLY_PARENTING_QA":      // 3036
                return reply(u, find("questions", "infoid", r.get("infoid")), "replycontext", r.get("replycontext"));
            case "GET_DZ_POST_TYPES":       // 3050
                return state().getJSONArray("dztypes");
            case "PUBLISH_DZ_POST":         // 3051
                if (u != null && u.optBoolean("crime")) return "user_is_crime";
                if (u == null || find("dztypes", "fid", r.get("fid")) == null || r.get("subject").isEmpty()) return "error";
                add("dzposts", obj("tid", newId("dz"), "fid", r.get("fid"), "openid", u.getString("openid"),
                        "subject", r.get("subject"), "message", r.get("message"), "createtime", now(), "replies", new JSONArray()));
                return "success";
            case "REPLY_DZ_POST": {         // 3052
                if (u != null && u.optBoolean("crime")) return "user_is_crime";
                JSONObject post = find("dzposts", "tid", r.get("tid"));
                return reply(u, post != null && post.getString("fid").equals(r.get("fid")) ? post : null, "message", r.get("message"));
            }
            // -------- albums: a class album (classcode) or the user's own baby album (classcode "")
            case "ADD_ALBUM": {     // 3031
                String classCode = r.get("classcode");
                if (u == null || r.get("name").isEmpty()
                        || (!classCode.isEmpty() && find("classes", "classcode", classCode) == null)) return "error";
                int count = 0;
                for (JSONObject a : all("albums", "classcode", classCode)) {
                    if (!classCode.isEmpty() || a.getString("openid").equals(u.getString("openid"))) count++;
                }
                if (count >= state().getInt("albumlimit")) return "full";
                add("albums", obj("albumcode", newId("alb"), "openid", u.getString("openid"), "classcode", classCode,
                        "name", r.get("name"), "description", r.get("description"), "isopen", r.json.optBoolean("isopen"),
                        "images", new JSONArray(), "createtime", now()));
                return "success";
            }
            case "DELETE_ALBUM":    // 3032
                return remove("albums", find("albums", "albumcode", r.get("albumcode"))) ? "success" : "error";
            case "EDIT_ALBUM": {    // 3073
                JSONObject album = find("albums", "albumcode", r.get("albumcode"));
                if (album == null || r.get("name").isEmpty()) return "error";
                album.put("name", r.get("name")).put("description", r.get("description")).put("isopen", r.json.optBoolean("isopen"));
                return "success";
            }
            case "GET_ALBUM_INFO": {    // 3074
                JSONObject album = find("albums", "albumcode", r.get("albumcode"));
                return album == null ? "error" : obj("name", album.getString("name"), "description", album.getString("description"),
                        "isopen", album.getBoolean("isopen"));
            }
            default:
                return null;
        }
    }

    private static String reply(JSONObject u, JSONObject post, String field, String text) throws Exception {
        if (u == null || post == null || text.isEmpty()) return "error";
        post.getJSONArray("replies").put(obj("openid", u.getString("openid"), field, text, "createtime", now()));
        return "success";
    }

    /** the week of the request (cyclecode), if it is one of the request's class */
    private static JSONObject week(Req r) {
        JSONObject week = find("weeks", "cyclecode", r.get("cyclecode"));
        return week != null && week.optString("classcode").equals(r.get("classcode")) ? week : null;
    }

    private static boolean staff(JSONObject u) {
        return u != null && (u.optInt("identity") == 3 || u.optInt("identity") == 2);
    }

    /** a parent's child */
    private static JSONObject child(JSONObject u) {
        return u == null || u.optInt("identity") != 1 ? null : find("students", "stucode", u.optString("stucode"));
    }

    /** the students a teacher (the class) or an admin (the school) looks after */
    private static List<JSONObject> students(JSONObject u) throws Exception {
        List<JSONObject> students = new ArrayList<>();
        if (u != null && u.optInt("identity") == 2) {
            students.addAll(all("students", "classcode", u.optString("classcode")));
        } else if (u != null && u.optInt("identity") == 3) {
            for (JSONObject cls : all("classes", "schoolcode", u.optString("schoolcode"))) {
                students.addAll(all("students", "classcode", cls.getString("classcode")));
            }
        }
        return students;
    }

    private static JSONObject day(JSONObject student, String date) {
        for (JSONObject d : all("attendance", "stucode", student.optString("stucode"))) {
            if (d.optString("date").equals(date)) return d;
        }
        return null;
    }

    /** a student's records, newest first */
    private static List<JSONObject> records(String stucode) {
        List<JSONObject> days = all("attendance", "stucode", stucode);
        days.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        return days;
    }
}
