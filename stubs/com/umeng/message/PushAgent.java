// Stand-in for Umeng's PushAgent. The push service is not rebuilt: this keeps the handlers the app
// registers, and a message handed in with deliver()/click() (by a test, in place of the service)
// reaches them as one from the service would.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final String deviceToken = UUID.randomUUID().toString();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private int notificationId;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** 每个应用进程（Application）一个实例 */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    /** 注册推送：以本机的 device token 应答 */
    public void register(IUmengRegisterCallback callback) {
        callback.onSuccess(deviceToken);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** 没有推送服务，无需检查配置 */
    public void setPushCheck(boolean check) {
    }

    /** 通知声音由 getNotification 生成的通知决定 */
    public void setNotificationPlaySound(int mode) {
    }

    /** 应用启动统计：没有统计服务，不上报 */
    public void onAppStart() {
    }

    /** 收到一条推送：自定义消息交给 dealWithCustomMessage，通知消息由 getNotification 生成后发出 */
    public void deliver(UMessage msg) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            messageHandler.dealWithCustomMessage(context, msg);
            return;
        }
        Notification notification = messageHandler.getNotification(context, msg);
        if (notification != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(++notificationId, notification);
        }
    }

    /** 点击一条通知 */
    public void click(UMessage msg) {
        clickHandler.dealWithCustomAction(context, msg);
    }
}
