package com.example.qzqcapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.example.qzqcapp.IActivitySupport;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.util.DialogUtil;
import com.example.qzqcapp.util.LogUtil;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 所有activity的父类
 */
public class BaseActivity extends Activity implements IActivitySupport {

    protected Context context = null;
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        if (!(this instanceof VideoPlayActivity)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        context = this;
    }


    public int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    public void isExit() {
        new AlertDialog.Builder(context)
                .setTitle("\u786e\u5b9a\u9000\u51fa\u7a0b\u5e8f?")
                .setNeutralButton("\u786e\u5b9a",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                System.exit(0); // 结束进程
                            }
                        })
                .setNegativeButton("\u53d6\u6d88",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();

    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            LogUtil.d("init  progress dialog ......");
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    protected boolean isBindSchool() {
        if (UserInfo.getInstance().getIdentity() == 0) {  // 未绑定学校
            DialogUtil.showNotBindSchoolDialog(this);
            return false;
        } else if (UserInfo.getInstance().getIdentity() == -1) {  // 审核中
            DialogUtil.showWait4AuditDialog(this);
            return false;
        }
        return true;
    }

}
