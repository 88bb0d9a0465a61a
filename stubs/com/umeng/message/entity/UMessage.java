// Stand-in for Umeng's UMessage: a push message with the fields the app reads. A test builds one
// and hands it to PushAgent.deliver()/click() in place of the push service.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    /** display_type of a custom (透传) message; any other value is a notification */
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public String display_type = "notification";
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public int builder_id;
    public Map<String, String> extra = new HashMap<>();
}
