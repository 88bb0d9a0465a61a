/*
 * Holds one office message, either composed locally from a title, content and receiver ID list, or
 * rebuilt from a server JSON array through one of two static parsers. The parser for received
 * messages reads the sender name and status from each JSON object. The parser for sent messages
 * takes the sender name from the current user singleton and sets status to 1. Both parsers flatten
 * the receiver name array into a comma-separated string. Parcelable support writes and reads every
 * field in one fixed order so instances can pass between Android components.
 */
package com.example.qzqcapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OAMessage implements Parcelable {
    private String schoolOfficeCode;
    private String senderOpenID;
    private String senderHeadUri;
    private String senderName;
    private String title;
    private String content;
    private long   sendTime;
    private List<String> receiverOpenIDList;
    private String receiverNames;
    private int status;

    /**
     * Used when composing a message: sender fields and receiverNames stay null, and sendTime and
     * status stay 0.
     */
    public OAMessage(String title, String content, List<String> receiverOpenIDList) {
        this.title = title;
        this.content = content;
        this.receiverOpenIDList = receiverOpenIDList;
    }

    /**
     * Used by both parsers, so receiverOpenIDList stays null here; Parcel writes a null list as a
     * marker, and createStringArrayList turns that marker back into null.
     */
    public OAMessage(String schoolOfficeCode, String senderOpenID, String senderHeadUri, String senderName, String title, String content, long sendTime, String receiverNames, int status) {
        this.schoolOfficeCode = schoolOfficeCode;
        this.senderOpenID = senderOpenID;
        this.senderHeadUri = senderHeadUri;
        this.senderName = senderName;
        this.title = title;
        this.content = content;
        this.sendTime = sendTime;
        this.receiverNames = receiverNames;
        this.status = status;
    }

    public String getSchoolOfficeCode() {
        return schoolOfficeCode;
    }

    public void setSchoolOfficeCode(String schoolOfficeCode) {
        this.schoolOfficeCode = schoolOfficeCode;
    }

    public String getSenderOpenID() {
        return senderOpenID;
    }

    public void setSenderOpenID(String senderOpenID) {
        this.senderOpenID = senderOpenID;
    }

    public String getSenderHeadUri() {
        return senderHeadUri;
    }

    public void setSenderHeadUri(String senderHeadUri) {
        this.senderHeadUri = senderHeadUri;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public List<String> getReceiverOpenIDList() {
        return receiverOpenIDList;
    }

    public void setReceiverOpenIDList(List<String> receiverOpenIDList) {
        this.receiverOpenIDList = receiverOpenIDList;
    }

    public String getReceiverNames() {
        return receiverNames;
    }

    public void setReceiverNames(String receiverNames) {
        this.receiverNames = receiverNames;
    }

    /**
     * Strips brackets and quotes from the array's JSON text, so ["Ann","Bo"] becomes Ann,Bo and an
     * empty array becomes an empty string. A bracket or quote inside a name is removed as well.
     */
    private static String getReceiverNames(JSONArray jsonArray) {
        return jsonArray.toString().replace("[","").replace("]","").replace("\"","");
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor exactly; changing one
        // side alone shifts every later field.
        dest.writeString(schoolOfficeCode);
        dest.writeString(senderOpenID);
        dest.writeString(senderHeadUri);
        dest.writeString(senderName);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(sendTime);
        dest.writeStringList(receiverOpenIDList);
        dest.writeString(receiverNames);
        dest.writeInt(status);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; sendTime must be read as a long and
     * status as an int to stay aligned.
     */
    public OAMessage (Parcel in){
        schoolOfficeCode = in.readString();
        senderOpenID = in.readString();
        senderHeadUri = in.readString();
        senderName = in.readString();
        title = in.readString();
        content = in.readString();
        sendTime = in.readLong();
        receiverOpenIDList = in.createStringArrayList();
        receiverNames = in.readString();
        status = in.readInt();
    }

    public static final Creator<OAMessage> CREATOR = new Creator<OAMessage>() {
        @Override
        public OAMessage createFromParcel(Parcel parcel) {
            return new OAMessage(parcel);
        }

        @Override
        public OAMessage[] newArray(int i) {
            return new OAMessage[i];
        }
    };

    public static List<OAMessage> parseReceivedOAMessage(String result) {
        List<OAMessage> messages = new ArrayList<>();
        // Any JSONException, including a missing key in one element, ends the loop; messages
        // parsed before it are still returned and later ones are dropped. A string that is not a
        // JSON array yields an empty list.
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray receiverNames = jsonObject.getJSONArray("recevierealname");
                OAMessage message = new OAMessage(
                        jsonObject.getString("schoolofficecode"),
                        jsonObject.getString("sendopenid"),
                        jsonObject.getString("imageurl"),
                        jsonObject.getString("sendrealname"),
                        jsonObject.getString("title"),
                        jsonObject.getString("content"),
                        jsonObject.getLong("createtime"),
                        getReceiverNames(receiverNames),
                        jsonObject.getInt("status"));
                messages.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }
    /**
     * Differs from the received parser in two ways: the sender name is the logged-in user's real
     * name rather than a JSON field, and status is fixed at 1 instead of being read.
     */
    public static List<OAMessage> parseSentOAMessage(String result) {
        List<OAMessage> messages = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray receiverNames = jsonObject.getJSONArray("recevierealname");
                OAMessage message = new OAMessage(
                        jsonObject.getString("schoolofficecode"),
                        jsonObject.getString("sendopenid"),
                        jsonObject.getString("imageurl"),
                        UserInfo.getInstance().getRealName(),
                        jsonObject.getString("title"),
                        jsonObject.getString("content"),
                        jsonObject.getLong("createtime"),
                        getReceiverNames(receiverNames), 1);
                messages.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }

}
