// Stand-in for Umeng's UMConfigure: the app calls init() once at start. There is no Umeng service
// here (push messages are handed in through PushAgent.deliver/click), so init keeps nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
