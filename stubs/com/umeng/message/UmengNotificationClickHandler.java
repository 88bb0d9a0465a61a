// Stand-in for Umeng's UmengNotificationClickHandler: PushAgent.click() hands a tapped
// notification's message to dealWithCustomAction, which the app overrides.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
