/*
 * Drives the about screen of a logged-in parent under Robolectric against SchoolServer. It checks
 * the shown version and the links to help and privacy, then the update check. That check ends in
 * an update notice, a latest-version toast, or a download that leads to an install intent. Each
 * test edits the server's JSON state or the installed package info before clicking, and waits for
 * the asynchronous replies with TestSupport.waitUntil.
 */
package com.example.qzqcapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.example.qzqcapp.activity.AboutActivity;
import com.example.qzqcapp.activity.HelpActivity;
import com.example.qzqcapp.activity.MainActivity;
import com.example.qzqcapp.activity.PirvacyServiceItemsActivity;
import com.example.qzqcapp.util.FileUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import server.SchoolServer;

/** About, help and privacy, and the update check with the download of the new apk. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {

    private AboutActivity about;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        TestSupport.loginAs("13800000003", "parent123");
        // The about screen is reached the way a user reaches it: by clicking its entry on the main
        // screen and building the activity from the intent that click started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_about).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    @Test
    public void aboutShowsTheVersionOpensHelpAndPrivacyAndDownloadsANewerApk() throws Exception {
        // The installed version name is 1.0, which is below the 2.0.0 the server offers when the
        // tests leave its state unchanged.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        about.findViewById(R.id.rl_help_and_introduction).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.rl_privacy_service_items).performClick();
        assertEquals(PirvacyServiceItemsActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        about.findViewById(R.id.rl_check_version).performClick();
        // The check replies asynchronously, so the test polls until the latest dialog is the
        // notice rather than a progress dialog.
        TestSupport.waitUntil(() -> noticeDialog() != null);
        AlertDialog notice = noticeDialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains("2.0.0"));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued, so the following line can still take
        // it.
        TestSupport.waitUntil(() -> Intent.ACTION_VIEW.equals(shadowOf(about).peekNextStartedActivity().getAction()));

        Intent install = shadowOf(about).getNextStartedActivity();
        // The apk is expected under FileUtil's save path, named after the offered version.
        File apk = new File(FileUtil.getApkSavePath(about) + "qzqcapp-2.0.0.apk");
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        String served = SchoolServer.state().getJSONObject("files").getString("apk/qzqcapp-2.0.0.apk");
        // The server keeps each file as Base64 text in its state, so the saved bytes are compared
        // with the decoded content.
        assertArrayEquals(Base64.getDecoder().decode(served), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void theSameVersionHasNoUpdate() throws Exception {
        JSONObject version = SchoolServer.state().getJSONObject("version");
        // Once the offered version equals the installed one, the check ends in the latest-version
        // toast.
        version.put("apkVersion", "1.0").put("apkCode", 1);
        about.findViewById(R.id.rl_check_version).performClick();
        TestSupport.waitUntil(() -> about.getString(R.string.is_latest_version).equals(ShadowToast.getTextOfLatestToast()));
        // No update notice may be the latest dialog.
        assertNull(noticeDialog());
    }

    @Test
    public void anInstalledUpdateIsNotOfferedAgain() throws Exception {
        about.findViewById(R.id.rl_check_version).performClick();
        TestSupport.waitUntil(() -> noticeDialog() != null);
        noticeDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the user installs 2.0.0 and checks again on the same day
        PackageInfo installed = shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName());
        // Editing the shadow package info changes the version the app reads on the next check.
        installed.versionName = "2.0.0";
        installed.versionCode = 2;
        // Clearing the recorded dialogs ensures noticeDialog cannot return the first notice.
        ShadowDialog.reset();
        about.findViewById(R.id.rl_check_version).performClick();
        TestSupport.waitUntil(() -> about.getString(R.string.is_latest_version).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(noticeDialog());
    }

    @Test
    public void aFailedDownloadIsNotInstalled() throws Exception {
        // Pointing the offered file at another path makes the download fail, as the toast awaited
        // below confirms.
        SchoolServer.state().getJSONObject("version").put("file", "apk/missing.apk");
        about.findViewById(R.id.rl_check_version).performClick();
        TestSupport.waitUntil(() -> noticeDialog() != null);
        noticeDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> about.getString(R.string.download_apk_failed).equals(ShadowToast.getTextOfLatestToast()));
        Intent last = shadowOf(about).peekNextStartedActivity();
        // Either nothing was started, or the last start is not the install view intent.
        assertTrue(last == null || !Intent.ACTION_VIEW.equals(last.getAction()));
    }

    /** The update notice (the checking and download progress are ProgressDialogs). */
    private static AlertDialog noticeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ProgressDialog extends AlertDialog, so it has to be excluded explicitly. Any other
        // latest dialog, or none at all, gives null.
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) ? (AlertDialog) dialog : null;
    }
}
