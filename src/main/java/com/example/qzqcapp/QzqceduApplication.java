/*
 * Acts as the process-wide application object: it sets up the Umeng push SDK, records incoming
 * push messages in the local database, routes notification taps to screens, and holds shared
 * image-selection state. Incoming messages pass through the message handler's getNotification,
 * which calls refreshNewMsgTip before any notification is built. Taps come back through
 * dealWithCustomAction into handleNotificationClick. Both read msgtype from the message's extra
 * JSON to pick a branch. Two insertion-ordered maps keyed by image id hold the current selection
 * and the snapshot taken for upload, reached by other code through the static instance set in
 * onCreate.
 */
package com.example.qzqcapp;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.qzqcapp.activity.InformActivity;
import com.example.qzqcapp.activity.MainActivity;
import com.example.qzqcapp.activity.OAMessageActivity;
import com.example.qzqcapp.model.ImageItem;
import com.example.qzqcapp.model.InformItem;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.AppUtils;
import com.example.qzqcapp.util.Config;
import com.example.qzqcapp.util.CrashHandler;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.SPUtils;
import com.example.qzqcapp.util.TimestampTool;
import com.example.qzqcapp.util.ToastUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QzqceduApplication extends MultiDexApplication implements HttpUtil.IRequestCallBack {
	private static final String TAG = "QzqceduApplication";
    private static QzqceduApplication instance;

    private Map<String, ImageItem> selectedImageMap;
    private PushAgent mPushAgent;
    private Map<String, ImageItem> toUploadImageMap;
    
    
    @Override
	public void onCreate() {
		super.onCreate();
		// The SDK is configured before initPush so that the PushAgent fetched there and in
		// registerUmengPushService works on an initialised SDK.
		UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

		initPush();
		// Must run after initPush, because mPushAgent is only assigned inside it.
		mPushAgent.setPushCheck(true);
        CrashHandler.getInstance().init(this);
		// Until this line runs, getContext, getInstance and the static helpers that pass instance
		// all see null.
		instance = this;
		Config.loadConfigFile(this);
		LogUtil.d(TAG, "onCreate()");
		// Both maps are created here, so the image methods throw NullPointerException if called
		// before onCreate.
		selectedImageMap = new LinkedHashMap<>();
        toUploadImageMap = new LinkedHashMap<>();

        initSocialShareConfig();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        registerUmengPushService();
	}

	private void registerUmengPushService() {
		// Registration reports its outcome only to the log; the device token is not stored
		// anywhere.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
				Log.i("MainActivity","注册成功：deviceToken111：-------->  "
						+ deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {
				Log.e("MainActivity","注册失败：-------->  "+"s:" + s + ",s1:" + s1);
			}
		});
	}

	private void initPush() {
		mPushAgent = PushAgent.getInstance(this);

		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// The toast and click tracking are posted to a Handler built on the calling
				// thread's looper rather than run inline.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
					}
				});
			}
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				// Every incoming message is stored and broadcast before its notification is built,
				// even when the SDK default notification is used.
				refreshNewMsgTip(msg);
				switch (msg.builder_id) {
					// Builder id 1 gets a custom RemoteViews layout with title, text and both
					// icons; any other id falls back to the SDK's default notification.
					case 1:
						Notification.Builder builder = new Notification.Builder(context);
						RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
						myNotificationView.setTextViewText(R.id.notification_title, msg.title);
						myNotificationView.setTextViewText(R.id.notification_text, msg.text);
						myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
						myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
						builder.setContent(myNotificationView)
								.setSmallIcon(getSmallIconId(context, msg))
								.setTicker(msg.ticker)
								.setAutoCancel(true);

						return builder.getNotification();
					default:
						return super.getNotification(context, msg);
				}
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				Log.e(TAG, "dealWithCustomAction");
				handleNotificationClick(msg);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	private void initSocialShareConfig() {
    }

    public Map<String, ImageItem> getSelectedImageMap(){
        return selectedImageMap;
    }

	public Map<String, ImageItem> getToUploadImageMap() {
		return toUploadImageMap;
	}

    public int getSelectedCount(){
        return selectedImageMap.size();
    }

	public int getToUploadImageCount() {
		return toUploadImageMap.size();
	}

    /**
     * Keyed by imageId, so adding an item with an id already present replaces it rather than
     * duplicating it.
     */
    public void putImageItem(ImageItem item) {
		selectedImageMap.put(item.imageId, item);
	}

    public void removeImageItem(ImageItem item) {
        selectedImageMap.remove(item.imageId);
    }

    public boolean isImageSelected(ImageItem item) {
		return selectedImageMap.containsKey(item.imageId);
	}

    public void printSelectedImages() {
        LogUtil.d("size = " + selectedImageMap.size());
        for (ImageItem item : selectedImageMap.values()) {
            LogUtil.d(item.imagePath);
        }
    }

    /**
     * Snapshots the current selection so that later edits to selectedImageMap leave the upload set
     * unchanged.
     */
    public void setToUploadImages() {
		toUploadImageMap.clear();
		toUploadImageMap.putAll(selectedImageMap);
	}

    /**
     * Reverses setToUploadImages by restoring the selection from the last snapshot.
     */
    public void resetSelectedImages(){
		selectedImageMap.clear();
		selectedImageMap.putAll(toUploadImageMap);
	}

    public void clearSelectedImages() {
		selectedImageMap.clear();
		toUploadImageMap.clear();
	}

    public static Context getContext(){
		return instance;
	}

    public static QzqceduApplication getInstance(){
		return instance;
	}

	protected void refreshNewMsgTip(UMessage msg) {
		// These defaults remain if the extra JSON fails to parse; type -1 then reaches the default
		// branch, which returns without broadcasting.
		String msgId = "";
		String msgText = "";
		int type = -1;
		try {
			JSONObject jsonObj = new JSONObject(msg.extra);
			msgId = jsonObj.getString("msgid");
			type = jsonObj.getInt("msgtype");
			msgText = jsonObj.getString("msgtext");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent receiveNewPushMsgBroadcast = new Intent("action_receive_new_push_msg");
		receiveNewPushMsgBroadcast.putExtra("msgtype", type);
		// type 4 is an OA message, which is not stored as an inform
		if (type != 4) {
			InformItem informItem = null;
			DBManager dbManager = DBManager.getInstance(this);
			// A message that DBManager reports as already existing is dropped with no broadcast,
			// so repeated deliveries do not notify listeners twice.
			if (dbManager.isInformExist(type, msgId)) {
				return;
			}
			informItem = new InformItem(msgId, msg.title, TimestampTool.getCurrentDateTime(), msgText, InformItem.Status.UNREAD, type);
			// For example, type 0 is saved as a system notification and broadcast under the system
			// action, type 1 is saved as a school inform and broadcast under the generic action,
			// and type 3 is neither saved nor broadcast.
			switch (informItem.getType()) {
				case 0:
                    dbManager.insertSystemNotification(informItem);
					receiveNewPushMsgBroadcast.setAction("action_receive_new_system_msg");
					break;
				case 1:
					dbManager.insertSchoolInform(informItem);
					break;
				case 2:
					dbManager.insertClassInform(informItem);
					break;
				default:
					return;
			}
		}
		// Reached for type 4, which skips storage, and for types 0, 1 and 2 after their insert;
		// the msgtype extra lets receivers tell them apart.
		sendBroadcast(receiveNewPushMsgBroadcast);
	}

	protected void handleNotificationClick(UMessage msg) {
		JSONObject jsonObj = new JSONObject(msg.extra);
		// A missing msgtype yields -1, which takes the default branch and shows an unknown-type
		// toast instead of opening a screen.
		int type = JSONUtils.getInt(jsonObj, "msgtype", -1);
		Intent intent = new Intent();
		// Needed because the start comes from the application context rather than from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switch (type) {
			case 4:
				intent.setClass(this, OAMessageActivity.class);
				intent.putExtra("extra_receive_new_oa_message", true);
				break;
			case 0:
				intent.setClass(this, MainActivity.class);
				// The main screen receives the label of the bottom tab to open as its tab extra.
				intent.putExtra("tab", getString(R.string.main_bottom_message));
				break;
			case 1:
				intent.setClass(this, InformActivity.class);
				intent.putExtra("extra_is_school_inform", true);
				break;
			case 2:
				intent.setClass(this, InformActivity.class);
				intent.putExtra("extra_is_class_inform", true);
				break;
			default:
				ToastUtil.show(this, R.string.unknow_inform_type, Toast.LENGTH_SHORT);
				return;
		}
		startActivity(intent);
	}

	public static String getPackage_Name() {
		return AppUtils.getPackageName(instance);
	}
	public static String getApp_name() {
		return AppUtils.getAppName(instance);
	}
    public static boolean getisprint(){
        // Reads the isPrint flag from the appdata preferences, defaulting to false when it has
        // never been written.
        return (boolean) SPUtils.get("appdata",instance,"isPrint",false);
    }

	@Override
	public void onRequestComplete(int requestId, String result) {
		// Only the msg field of the response is used, defaulting to an empty string; results for
		// other request ids are ignored.
		String msg = JSONUtils.getString(result, "msg", "");
		// 3057: bind device request
		if (requestId == 3057) {
			LogUtil.d("bind device result : " + msg);
		}
	}
}
