/*
 * Turns the flags of a PermissionModle into Android permission strings and asks RxPermissions for
 * all of them in one request. The Boolean result is passed to the allowOkAndNo callback: onAllow
 * when granted, onNo otherwise. Errors and completion are only logged.
 */
package com.example.qzqcapp.util.rxpermissions;

import android.Manifest;

import com.example.qzqcapp.util.Logger;
import rx.functions.Action0;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class rxPermission {

    public static void getallow(final RxPermissions rxPermissions, PermissionModle permissionModle, final allowOkAndNo subscriber){
        List<String> permissionList = new ArrayList<>();
        if(permissionModle.isCamera())
        permissionList.add(Manifest.permission.CAMERA);
        // One flag can add two permissions, so contacts, storage, location and phone each ask for
        // both of their paired permissions.
        if(permissionModle.isContacts()) {
            permissionList.add(Manifest.permission.READ_CONTACTS);
            permissionList.add(Manifest.permission.WRITE_CONTACTS);
        }
        if(permissionModle.isStorage()){
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(permissionModle.isLocation()){
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if(permissionModle.isPhone()){
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            permissionList.add(Manifest.permission.CALL_PHONE);
        }
        if(permissionModle.isSms()){
            permissionList.add(Manifest.permission.READ_SMS);
        }

        // The collected list is sent as one array, and each Boolean this subscription receives
        // picks which callback fires.
        rxPermissions.request(permissionList.toArray(new String[ permissionList.size()]))
                .subscribe(new Action1<Boolean>() {

                    @Override
                    public void call(Boolean granted) {
                        Logger.i("RxPermissionsSample", "Permission result " );
                        if(granted){
                            subscriber.onAllow();
                        }else{
                            subscriber.onNo();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error reaches neither onAllow nor onNo, so the caller gets no
                        // callback for it.
                        Logger.e("RxPermissionsSampleonError", throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        Logger.i("RxPermissionsSample", "OnComplete");
                    }
                });
    }
}
