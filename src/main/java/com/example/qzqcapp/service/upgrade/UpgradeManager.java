/*
 * Decides whether to ask the server for a newer app version, shows the result and, if the user
 * agrees, starts the download. checkUpgrade consults a day-precision schedule stored in shared
 * preferences, then makes an asynchronous version request. The request callback reports one of
 * four codes to the handler, which closes any progress dialog and shows either the upgrade dialog
 * or, only for a forced check, a toast. The dialog's buttons either back up the installed package
 * and download the new one, or clear the stored schedule for a mandatory upgrade.
 */
package com.example.qzqcapp.service.upgrade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.ApkInfo;
import com.example.qzqcapp.service.PlatformService;
import com.example.qzqcapp.util.Config;
import com.example.qzqcapp.util.FileUtil;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.NetUtils;
import com.example.qzqcapp.util.SDCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 版本升级管理类。<br>
 * <strong>工作流程：</strong>调用{@link #checkUpgrade()}执行版本升级检测逻辑。<br>
 * 根据上次升级日期和当天检测日期，确定这次是否需要检测版本升级；若这次检测有新版本，
 * 那么，记下今天已经检测过版本升级，并弹出升级提示。<br>
 * <strong>版本检测的存储信息:</strong><br>
 * 今天检测日期：比较当天是否已经检测过版本，若有，则不检测版本信息；<br>
 * 版本升级日期：根据该值与检测间隔，确定这次是否需要检测版本信息；<br>
 * 升级版本特征：版本号、版本代码(检测时已安装的版本)；服务器版本是否为新版本，与当前安装的版本比较；<br>
 * <strong>消息提示：</strong><br>
 * 强制检测时，显示检测进度，并提示检测失败、已是最新版本或网络连接失败。
 */
@SuppressLint("SimpleDateFormat")
public class UpgradeManager {
	private Context mContext;
	/** 是否强制检测 */
	private boolean isForceCheck;
	/**
	 * Created only for a forced check, so the handler null-checks it before dismissing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Filled by the request callback and read later by the dialog and download code, so those
	 * paths assume a successful parse has happened.
	 */
	private ApkInfo apkinfo;
	/**
	 * Day precision only, so stored dates parse as midnight and compare as equal strings.
	 */
	@SuppressLint("SimpleDateFormat") private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Message codes passed from the request callback to the handler.
	 */
	static final int CHECK_SUCCESS = 1;
	static final int CHECK_FAIL = 0;
	static final int CHECK_NOUPGRADE = 2;
	static final int CHECK_NETFAIL = 3;

	/** 升级状态保存文件 */
	interface UpdateShared {
		// 文件：版本升级
		String APK_UPGRADE_SETTING = "apk_upgrade_setting";

		// 键：升级日期
		String UPGRADE_DATE = "upgrade_date";
		// 键：当天是否检测
		String CHECK_DATE = "check_date";
		// 键：升级版本号
		String APK_VERSION = "apk_version";
		// 键：升级版本代码
		String APK_VERCODE = "apk_vercode";
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs this object, so
	 * dialogs and toasts run there, whichever thread delivers the callback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so every outcome, not only success, ends the progress indicator.
			if (progressDialog != null)
				progressDialog.dismiss();
			switch (msg.what) {
				case CHECK_SUCCESS:
					showNoticeDialog();
					break;

				case CHECK_FAIL:
					if (isForceCheck)
						Toast.makeText(mContext, R.string.get_new_version_fail, Toast.LENGTH_SHORT).show();
					break;

				case CHECK_NOUPGRADE:
					if (isForceCheck)
						Toast.makeText(mContext, R.string.is_latest_version, Toast.LENGTH_SHORT).show();
					break;

				case CHECK_NETFAIL:
					if (isForceCheck)
						Toast.makeText(mContext, R.string.net_conn_fail, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	private AlertDialog noticeDialog;

	/**
	 * @param forceCheck 是否强制版本升级检测！即，不管是否检测过，只要调用{@link #checkUpgrade()}，
	 * 立马检测版本信息；
	 */
	public UpgradeManager(Context context, boolean forceCheck) {
		this.mContext = context;
		this.isForceCheck = forceCheck;
	}

	public void checkUpgrade() {
		// isNeedCheckUpgrade is evaluated before isForceCheck, so its preference writes happen
		// even on a forced check. When neither condition holds, nothing is sent and no message
		// follows.
		if (isForceCheck)
			progressDialog =
					ProgressDialog.show(mContext, "", mContext.getString(R.string.wait_check_upgrade));

		// 超过检测间隔或强制检测时，进行升级检测
		if (isNeedCheckUpgrade() || isForceCheck) {
			// With no network, CHECK_NETFAIL still goes through the handler so a forced check's
			// progress dialog is closed.
			if (!NetUtils.isConnected(mContext)) {
				handler.sendEmptyMessage(CHECK_NETFAIL);
				return;
			}
			PlatformService.getAppVersionInfo(new HttpUtil.IRequestCallBack() {
				@Override
				public void onRequestComplete(int code, String data) {
					LogUtil.i(data);
					// An empty response is treated as a failure. CHECK_DATE is written only when a
					// newer version is found.
					if (!TextUtils.isEmpty(data)) {
						apkinfo = new ApkInfo().parseJson(data);
						if (hasNewVersion()) {
							setTodayChecked();
							handler.sendEmptyMessage(CHECK_SUCCESS);
						} else {
							handler.sendEmptyMessage(CHECK_NOUPGRADE);
						}
					} else {
						handler.sendEmptyMessage(CHECK_FAIL);
					}
				}
			});
		}
	}

	/** 显示版本更新通知对话框 */
	private void showNoticeDialog() {
		// The size is shown as the raw long from ApkInfo, with no unit conversion.
		final String upgradeCompleteStr = mContext.getString(R.string.version_upgrade_dialog_message,
				apkinfo.getApkVersion(), String.valueOf(apkinfo.getApkSize()), apkinfo.getApkLog());
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder
				.setTitle(R.string.version_upgrade_dialog_title)
				.setMessage(upgradeCompleteStr)
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 在开始下载之前,需要备份原始的APK
						backupOriginalApk();

						// 下载新安装包
						downloadOnClick();

						// Backup and download start before the dialog closes. The download itself
						// runs in DownloadAsyncTask.
						dialog.dismiss();
					}
				});

		// For a mandatory upgrade the negative button offers to exit instead of postponing.
		final int cancel = apkinfo.isForceUpgrade() ? R.string.exit_app : R.string.do_later;
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (apkinfo.isForceUpgrade()) {
					// Clearing both dates makes the next isNeedCheckUpgrade see an empty upgrade
					// date and check again at once. The broadcast lets other components react to
					// the refusal.
					clearUpgradeCheckedStatus();

					// 广播取消升级
					mContext.sendBroadcast(new Intent("action_cancel_upgrade"));
				}
			}
		});

		noticeDialog = builder.create();

		// 对话框不可取消
		noticeDialog.setCancelable(false);
		// With setCancelable(false), the back key cannot close the dialog, so the user must pick a
		// button.
		noticeDialog.show();
	}

	/** 备份原始的APK，用作Patch升级之用；在下载新的安装包之前，需要实现备份原有APK */
	protected void backupOriginalApk() {
		// 如果是差分包升级
		if (apkinfo.getPackageType() == ApkInfo.PackageType.DIFFER.ordinal()) {

			// 当前运行中的安装包路径
			String pathName = mContext.getApplicationInfo().sourceDir;

			// A copy of the running package is made only for a differential package. It is written
			// as the save path plus the APK name, after removing whatever is at the save path.
			if (pathName == null)
				return;

			String filelocation = FileUtil.getApkSavePath(mContext);

			try {
				FileUtil.deleteFile(new File(filelocation));
			} catch (Exception e) {
			}

			FileInputStream fis = null;
			FileOutputStream ops = null;
			try {
				// 复制安装文件
				File formFile = new File(pathName);
				// 目标文件
				File toFile = new File(filelocation + apkinfo.getApkName());

				fis = new FileInputStream(formFile);
				ops = new FileOutputStream(toFile);
				// Copies in 256 KB chunks. The loop stops at end of stream, when read returns -1.
				byte[] b = new byte[256 * 1024];
				int len;
				while ((len = fis.read(b)) > 0) {
					ops.write(b, 0, len);
				}

			} catch (Exception e) {
			} finally {
				try {
					if (fis != null)
						fis.close();
					// The output is flushed and closed even if the copy failed partway. Copy
					// errors are silently ignored.
					if (ops != null) {
						ops.flush();
						ops.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 下载APK时点击下载按钮；调用该方法 */
	protected void downloadOnClick() {
		long updateSize = apkinfo.getApkSize();
		// The expected size is checked against free storage before any download starts. When there
		// is too little room, a toast is the only outcome.
		boolean isCanUpdate = SDCardUtils.canUpgrade(updateSize, mContext);

		if (isCanUpdate) {
			DownloadCallback downloadCallback = new DownloadInstall(mContext, apkinfo);
			DownloadAsyncTask download = new DownloadAsyncTask(downloadCallback);

			String newUrl = apkinfo.getDownloadUrl();
			String newFilePath = downloadCallback.getNewApkPath();
			// The URL and the target path from DownloadInstall are passed to the task in that
			// order.
			download.execute(newUrl, newFilePath);
		} else { // 手机空间不足
			Toast.makeText(mContext, R.string.version_upgrade_storage_not_enough, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 根据上一次检测的日期，确定是否要进行版本升级检测
	 * 
	 * @return 如果需要检测，返回true；否则，返回false。
	 */
	private boolean isNeedCheckUpgrade() {
		SharedPreferences sp = mContext.getSharedPreferences(UpdateShared.APK_UPGRADE_SETTING, Context.MODE_PRIVATE);

		String checkDate = sp.getString(UpdateShared.CHECK_DATE, "");
		String updateDate = sp.getString(UpdateShared.UPGRADE_DATE, "");

		int currCode = getCurrentVersionCode();
		String currName = getCurrentVersionName();

		String currDate = sdf.format(new Date());

		LogUtil.i("---------------checkDate------------", checkDate);
		LogUtil.i("---------------updateDate------------", updateDate);
		// With no stored upgrade date, such as on first run or after clearUpgradeCheckedStatus,
		// the check proceeds at once.
		if (!TextUtils.isEmpty(updateDate)) {
			try {
				// 若在版本升级提醒间隔内，无需要版本升级
				long cuurTimeMillis = new Date().getTime();
				long prevTimeMillis = sdf.parse(updateDate).getTime();

				// Whole days are rounded down. An update date parsed as midnight, compared at
				// 15:00 three days later, gives 3 days 15 hours, so subDays is 3. A value below
				// Config.UPDATE_INTERVAL skips the check.
				long subDays = (cuurTimeMillis - prevTimeMillis) / 1000 / 3600 / 24;
				if (subDays < Config.UPDATE_INTERVAL)
					return false;
				// 同一天检测过，则，不再进行版本升级检测
				else if (checkDate.equalsIgnoreCase(sdf.format(new Date())))
					return false;
			} catch (ParseException e) {
				e.printStackTrace();
				// An unparsable stored date suppresses automatic checks until the keys are
				// rewritten or cleared.
				return false;
			}
		}

		// 记下检测升级日期
		sp.edit()
				.putString(UpdateShared.CHECK_DATE, currDate)
				.putString(UpdateShared.UPGRADE_DATE, currDate)
				.putString(UpdateShared.APK_VERSION, currName)
				.putInt(UpdateShared.APK_VERCODE, currCode)
				.commit();

		// Both dates are reset to today with the installed version, so the next automatic check
		// waits a full interval again.
		return true;
	}

	private void setTodayChecked() {
		String currDate = sdf.format(new Date());
		SharedPreferences sp = mContext.getSharedPreferences(UpdateShared.APK_UPGRADE_SETTING, Context.MODE_PRIVATE);
		sp.edit().putString(UpdateShared.CHECK_DATE, currDate).commit();
	}

	private void clearUpgradeCheckedStatus() {
		SharedPreferences sp = mContext.getSharedPreferences(UpdateShared.APK_UPGRADE_SETTING, Context.MODE_PRIVATE);
		// The two removals are committed separately, one after the other.
		sp.edit().remove(UpdateShared.CHECK_DATE).commit();
		sp.edit().remove(UpdateShared.UPGRADE_DATE).commit();
	}

	/**
	 * 根据当前版本，确定服务器版本是否为最新版本。若检测的版本号不同与当前版本；且下载路径
	 * 不为空，则，服务器有新的版本。
	 * 
	 * @return 服务器有最新版本，则，返回true；否则，返回false
	 */
	private boolean hasNewVersion() {
		if (null == apkinfo) {
			return false;
		}

		int installedCode = getCurrentVersionCode();
		String installedName = getCurrentVersionName();
		LogUtil.i("installed: " + installedCode + " >>> " + installedName);
		LogUtil.i("server: " + apkinfo.getApkCode() + " >>> " + apkinfo.getApkVersion());

		// A server version counts as new only if its code is not lower, its name differs, and its
		// URL is non-empty. With 12/"1.2.0" installed, 12/"1.2.1" qualifies, while 11/"1.3" or an
		// empty URL does not.
		return apkinfo.getApkCode() >= installedCode && !apkinfo.getApkVersion().equals(installedName)
				&& !apkinfo.getDownloadUrl().equals("");
	}

	/** 获取当前版本代码 */
	private int getCurrentVersionCode() {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A failed lookup yields 0, so any server code passes the code comparison.
		return 0;
	}

	/** 获取当前版本名称 */
	private String getCurrentVersionName() {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A failed lookup yields an empty name, which differs from any non-empty server version
		// name.
		return "";
	}

}
