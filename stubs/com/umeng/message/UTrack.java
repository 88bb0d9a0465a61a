// Stand-in for Umeng's UTrack: click statistics go to Umeng's server, which is not rebuilt here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static final UTrack instance = new UTrack();

    public static UTrack getInstance(Context context) {
        return instance;
    }

    /** 点击统计：没有统计服务，不上报 */
    public void trackMsgClick(UMessage msg) {
    }
}
