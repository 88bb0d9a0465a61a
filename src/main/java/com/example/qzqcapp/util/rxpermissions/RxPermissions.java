/*
 * A Request holds the permission names given to request(). Its subscribe runs the whole check on
 * the calling thread before it returns. It then invokes either onError alone, or onNext followed
 * by onComplete.
 */
package com.example.qzqcapp.util.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import rx.functions.Action0;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求：订阅后得到所请求的权限是否都已授予。
 * 未授予的权限会向系统申请，但本次结果按未授予报告
 */
public class RxPermissions {
    /**
     * Every request uses this same code.
     */
    private static final int REQUEST_CODE = 42;
    private Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Request request(String... permissions) {
        return new Request(permissions);
    }

    public class Request {
        private String[] permissions;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        public void subscribe(Action1<Boolean> onNext, Action1<Throwable> onError, Action0 onComplete) {
            List<String> denied = new ArrayList<String>();
            try {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                        denied.add(permission);
                    }
                }
                if (!denied.isEmpty()) {
                    ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[denied.size()]), REQUEST_CODE);
                }
            } catch (Exception e) {
                // When the check or the request fails, onNext and onComplete are skipped.
                onError.call(e);
                return;
            }
            // True only when the list of missing permissions stayed empty, so an empty permission
            // array reports true.
            onNext.call(denied.isEmpty());
            onComplete.call();
        }
    }
}
