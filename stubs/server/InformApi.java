/*
 * Stand-in school server (see SchoolServer): school and class informs with their templates and
 * read state, and the OA messages between the users of a school.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.SchoolServer.*;

/**
 * Answers each request key of informs and OA messages from the shared state reached through
 * SchoolServer's static helpers, and gives null for any other key, "error" when a check fails.
 * School informs follow the user's schoolcode; class informs follow the classcode, or every class
 * of the school for identity 3. A user's openid in an inform's "readers" marks it read. Publishing
 * needs identity 3 for school informs, 2 or 3 for class informs of the user's school. A template
 * inform puts its "datetime" and "context" into the template text. OA messages keep deduplicated
 * known receivers, read times per openid, and per-user deletions.
 */
final class InformApi {
    private InformApi() {
    }

    /** The msg of the reply, or null when the key is not one of this area's. */
    static Object handle(String key, Req r) throws Exception {
        JSONObject u = r.user();
        switch (key) {
            case "GET_SCHOOL_INFORMS":  // 3013
                return u == null ? "error" : informs(u, "schoolinforms", "schnname", "schoolmsgstatus");
            case "GET_CLASS_INFORMS":   // 3014
                return u == null ? "error" : informs(u, "classinforms", "clnname", "classmsgstatus");
            case "UPDATE_INFORM_STATUS": {  // 3079: type 1 school, 2 class
                JSONObject inform = find(r.get("type").equals("1") ? "schoolinforms" : "classinforms", "code", r.get("code"));
                if (u == null || inform == null) return "error";
                if (!contains(inform.getJSONArray("readers"), u.getString("openid"))) {
                    inform.getJSONArray("readers").put(u.getString("openid"));
                }
                return "success";
            }
            case "GET_SCHOOL_INFORM_TEMPLATES":     // 3034
                return state().getJSONObject("templates").getJSONArray("school");
            case "GET_CLASS_INFORM_TEMPLATES":      // 3035
                return state().getJSONObject("templates").getJSONArray("class");
            case "PUBLISH_SCHOOL_INFORM":           // 3017
            case "PUBLISH_CUSTOM_SCHOOL_INFORM":    // 3078
                if (u == null || u.getInt("identity") != 3) return "error";
                return publish(r, "school", "schoolinforms", "schoolcode", u.getString("schoolcode"));
            case "PUBLISH_CLASS_INFORM":            // 3018
            case "PUBLISH_CUSTOM_CLASS_INFORM": {   // 3077
                JSONObject cls = find("classes", "classcode", r.get("classcode"));
                if (u == null || cls == null || !cls.getString("schoolcode").equals(u.optString("schoolcode"))
                        || (u.getInt("identity") != 3 && u.getInt("identity") != 2)) return "error";
                return publish(r, "class", "classinforms", "classcode", cls.getString("classcode"));
            }
            // -------- OA messages
            case "PUBLISH_OA_MESSAGE": {    // 3080
                JSONObject sender = user(r.get("sendopenid"));
                JSONArray to = r.json.optJSONArray("recevieopenid");
                JSONArray receivers = new JSONArray();
                for (int i = 0; to != null && i < to.length(); i++) {
                    if (user(to.getString(i)) != null && !contains(receivers, to.getString(i))) receivers.put(to.getString(i));
                }
                if (sender == null || receivers.length() == 0 || r.get("title").isEmpty()) return "error";
                add("oamessages", obj("schoolofficecode", newId("oa"), "sendopenid", sender.getString("openid"),
                        "title", r.get("title"), "content", r.get("content"), "createtime", System.currentTimeMillis(),
                        "receivers", receivers, "readers", new JSONObject(), "deleted", new JSONArray()));
                return "success";
            }
            case "GET_RECEIVED_OA_MESSAGE": {   // 3085
                String openid = r.get("recevieopenid");
                JSONArray list = new JSONArray();
                for (JSONObject m : visible(openid, "receivers")) {
                    list.put(message(m).put("status", m.getJSONObject("readers").has(openid) ? 1 : 0));
                }
                return list;
            }
            case "GET_SENT_OA_MESSAGE": {       // 3084
                JSONArray list = new JSONArray();
                for (JSONObject m : visible(r.get("sendopenid"), "sendopenid")) {
                    list.put(message(m));
                }
                return list;
            }
            case "GET_OA_MESSAGE_READ_INFO": {  // 3081
                JSONObject m = find("oamessages", "schoolofficecode", r.get("schoolofficecode"));
                if (m == null) return "error";
                JSONArray noread = new JSONArray();
                JSONArray read = new JSONArray();
                JSONArray receivers = m.getJSONArray("receivers");
                for (int i = 0; i < receivers.length(); i++) {
                    JSONObject reader = user(receivers.getString(i));
                    String readerName = reader == null ? receivers.getString(i) : name(reader);
                    if (m.getJSONObject("readers").has(receivers.getString(i))) {
                        read.put(obj("realname", readerName, "createtime", m.getJSONObject("readers").getLong(receivers.getString(i))));
                    } else {
                        noread.put(readerName);
                    }
                }
                return obj("noread", noread, "read", read);
            }
            case "OA_MESSAGE_ADD_READER": {     // 3082
                JSONObject m = find("oamessages", "schoolofficecode", r.get("schoolofficecode"));
                if (u == null || m == null || !contains(m.getJSONArray("receivers"), u.getString("openid"))) return "error";
                if (!m.getJSONObject("readers").has(u.getString("openid"))) {
                    m.getJSONObject("readers").put(u.getString("openid"), System.currentTimeMillis());
                }
                return "success";
            }
            case "DELETE_OA_MESSAGE": {         // 3083: gone for this user only
                JSONObject m = find("oamessages", "schoolofficecode", r.get("schoolofficecode"));
                if (u == null || m == null || !(m.getString("sendopenid").equals(u.getString("openid"))
                        || contains(m.getJSONArray("receivers"), u.getString("openid")))) return "error";
                m.getJSONArray("deleted").put(u.getString("openid"));
                return "success";
            }
            case "GET_OA_UNREAD_COUNT": {       // 3087
                int count = 0;
                for (JSONObject m : visible(r.get("recevieopenid"), "receivers")) {
                    if (!m.getJSONObject("readers").has(r.get("recevieopenid"))) count++;
                }
                return count;
            }
            case "GET_OA_CONTACTS": {           // 3086: the school's users, by class
                if (u == null) return "error";
                Map<String, JSONArray> groups = new LinkedHashMap<>();
                for (JSONObject f : UserApi.schoolUsers(u)) {
                    groups.computeIfAbsent(UserApi.section(f), k -> new JSONArray()).put(obj("openid", f.getString("openid"),
                            "realname", name(f), "imageurl", fileUrl(f.optString("imageurl"))));
                }
                return UserApi.sections(groups);
            }
            default:
                return null;
        }
    }

    /** the informs of the user's school, or of the user's class (every class of the school for an admin) */
    private static JSONArray informs(JSONObject u, String list, String titleKey, String statusKey) throws Exception {
        List<JSONObject> items;
        if (list.equals("schoolinforms")) {
            items = all(list, "schoolcode", u.optString("schoolcode"));
        } else {
            items = all(list, "classcode", u.optString("classcode"));
            if (u.optInt("identity") == 3) {
                items.clear();
                for (JSONObject cls : all("classes", "schoolcode", u.optString("schoolcode"))) {
                    items.addAll(all(list, "classcode", cls.getString("classcode")));
                }
            }
        }
        if (u.optString("schoolcode").isEmpty() || u.optInt("identity") <= 0) items.clear();
        items.sort((a, b) -> b.optString("createtime").compareTo(a.optString("createtime")));
        JSONArray array = new JSONArray();
        for (JSONObject i : items) {
            array.put(obj("code", i.getString("code"), titleKey, i.getString("title"), "createtime", i.getString("createtime"),
                    "ftcon", i.getString("content"), statusKey, contains(i.getJSONArray("readers"), u.getString("openid")) ? 1 : 0));
        }
        return array;
    }

    /** a template inform (smsid: its datetime and context filled in) or a custom one (title) */
    private static Object publish(Req r, String templates, String list, String ownerKey, String owner) throws Exception {
        String title = r.get("title");
        String content = r.get("context");
        if (r.json.has("smsid")) {
            JSONObject template = null;
            JSONArray all = state().getJSONObject("templates").getJSONArray(templates);
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("id").equals(r.get("smsid"))) template = all.getJSONObject(i);
            }
            if (template == null) return "error";
            title = template.getString("type");
            content = template.getString("sms").replace("datetime", r.get("datetime")).replace("context", content);
        }
        if (title.isEmpty() || content.isEmpty()) return "error";
        add(list, obj("code", newId(templates.substring(0, 2) + "n"), ownerKey, owner, "title", title,
                "content", content, "createtime", now(), "readers", new JSONArray()));
        return "success";
    }

    /** the messages a user sent (field "sendopenid") or received (field "receivers"), not deleted by the user, newest first */
    private static List<JSONObject> visible(String openid, String field) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject m : all("oamessages", null, null)) {
            boolean mine = field.equals("sendopenid") ? m.getString("sendopenid").equals(openid)
                    : contains(m.getJSONArray("receivers"), openid);
            if (mine && !openid.isEmpty() && !contains(m.getJSONArray("deleted"), openid)) result.add(m);
        }
        result.sort((a, b) -> Long.compare(b.optLong("createtime"), a.optLong("createtime")));
        return result;
    }

    private static JSONObject message(JSONObject m) throws Exception {
        JSONObject sender = user(m.getString("sendopenid"));
        JSONArray names = new JSONArray();
        JSONArray receivers = m.getJSONArray("receivers");
        for (int i = 0; i < receivers.length(); i++) {
            JSONObject f = user(receivers.getString(i));
            names.put(f == null ? receivers.getString(i) : name(f));
        }
        return obj("schoolofficecode", m.getString("schoolofficecode"), "sendopenid", m.getString("sendopenid"),
                "imageurl", sender == null ? "" : fileUrl(sender.optString("imageurl")),
                "sendrealname", sender == null ? "" : name(sender), "title", m.getString("title"),
                "content", m.getString("content"), "createtime", m.getLong("createtime"), "recevierealname", names);
    }
}
