/*
 * Download callback that shows a horizontal progress dialog out of 100 while an APK downloads,
 * then opens the system installer when the download finishes. The caller gets the target file from
 * getNewApkPath, reports progress repeatedly, then signals completion. The same path is used again
 * to locate the file to install.
 */
package com.example.qzqcapp.service.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.ApkInfo;
import com.example.qzqcapp.util.FileUtil;

import java.io.File;

/**
 * 下载新安装包时显示进度，下载完成后打开安装界面
 */
public class DownloadInstall implements DownloadCallback {
    private Context mContext;
    private ApkInfo apkInfo;
    private ProgressDialog progressDialog;

    public DownloadInstall(Context context, ApkInfo apkInfo) {
        this.mContext = context;
        this.apkInfo = apkInfo;
    }

    @Override
    public String getNewApkPath() {
        // The APK name is appended to the save-directory string with no separator added.
        return FileUtil.getApkSavePath(mContext) + apkInfo.getApkName();
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Created lazily on the first progress report and not cancelable, so it stays on screen
        // until onDownloadComplete dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(R.string.download);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        progressDialog.setProgress(progress);
    }

    @Override
    public void onDownloadComplete(boolean success) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!success) {
            Toast.makeText(mContext, R.string.download_apk_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(getNewApkPath())), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
