/*
 * Robolectric tests of start-up routing and login. LoadingActivity chooses its next screen from
 * the "userdata" preferences (is_first_launch, openid, identity) and from runtime permissions;
 * tests seed those values with SPUtils and then read what was started through next(). setUp calls
 * TestSupport.serve, which resets the server and grants permissions, so only the permission test
 * takes one away. The first-launch test also checks that the database file at DB is restored from
 * raw, and the login test checks the informs fetched into it.
 */
package com.example.qzqcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qzqcapp.activity.LeadActivity;
import com.example.qzqcapp.activity.LoadingActivity;
import com.example.qzqcapp.activity.LoginActivity;
import com.example.qzqcapp.activity.MainActivity;
import com.example.qzqcapp.activity.WelcomeActivity;
import com.example.qzqcapp.model.InformItem;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.Config;
import com.example.qzqcapp.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;

/** The start (LoadingActivity, LeadActivity, WelcomeActivity) and log in (LoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Robolectric's emulated data directory; the first-launch test writes a few bytes here to
     * prove the file gets replaced.
     */
    private static final File DB = new File("/data/data/com.example.qzqcapp/databases/qzqcedu.db");

    /**
     * Set in setUp, after the server is running.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Takes the next started intent from the application shadow; null when nothing more was
     * started, which the permission and login tests rely on.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> target, Intent intent) {
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }

    /** The first launch puts back the database from raw, and the intro pages lead to login. */
    @Test
    public void firstLaunchShowsIntroThatLeadsToLogin() throws Exception {
        // Five bytes are written, so a length over 1000 afterwards can only come from the copy
        // restored from raw.
        DB.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(DB)) {
            out.write("stale".getBytes());
        }

        // Only the started intent matters here, so the activity itself is not kept.
        Robolectric.buildActivity(LoadingActivity.class).setup();

        assertStarts(LeadActivity.class, next());
        // The default passed is true, so reading false proves the flag was written.
        assertEquals(false, SPUtils.get("userdata", app, "is_first_launch", true));
        assertTrue(DB.length() > 1000);
        // The restored database holds no type 1 informs yet.
        assertTrue(DBManager.getInstance(app).queryInformMessage(1).isEmpty());

        LeadActivity lead = Robolectric.buildActivity(LeadActivity.class).setup().get();
        lead.findViewById(R.id.iv_skip).performClick();
        assertStarts(LoginActivity.class, next());
        // Skip both starts login and closes the intro.
        assertTrue(lead.isFinishing());

        // A new LeadActivity, since the first one is finishing.
        lead = Robolectric.buildActivity(LeadActivity.class).setup().get();
        Gallery gallery = lead.findViewById(R.id.gallery);
        gallery.setSelection(1);
        // The selection change is handled through the main looper, so it is idled before the dots
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView dot = (ImageView) ((ViewGroup) lead.findViewById(R.id.ll_dots)).getChildAt(1);
        assertEquals(R.drawable.leading_dot_sel, shadowOf(dot.getBackground()).getCreatedFromResId());
        assertNull(dot.getDrawable());      // nothing drawn over the selected dot
        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The try-now button appears on the last page, index 2.
        assertTrue(lead.findViewById(R.id.iv_try_immediately).isShown());
        lead.findViewById(R.id.iv_try_immediately).performClick();
        assertStarts(LoginActivity.class, next());
    }

    /** LoadingActivity's other routes: no openid goes to login; a user not bound to a school goes straight in. */
    @Test
    public void laterLaunchRoutesByLogin() {
        // Not a first launch and no openid saved, so login comes next.
        SPUtils.put("userdata", app, "is_first_launch", false);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertStarts(LoginActivity.class, next());

        SPUtils.put("userdata", app, "openid", "oid-user-001");
        SPUtils.put("userdata", app, "identity", 0);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // With an openid and identity 0, no school data is fetched and the main screen opens at
        // once.
        assertStarts(MainActivity.class, next());
    }

    /** A config saved in the app's files directory is read at start in place of the bundled one. */
    @Test
    public void startReadsConfigSavedInFilesDirectory() throws Exception {
        Properties config = new Properties();
        try (InputStream in = app.getResources().openRawResource(R.raw.config)) {
            config.load(in);
        }
        // Only HELP is changed, so the bundled value and the saved one differ on that key.
        config.setProperty("HELP", "savedHelp");
        try (OutputStream out = app.openFileOutput("config.properties", Context.MODE_PRIVATE)) {
            config.store(out, null);
        }
        Config.loadConfigFile(app);     // as QzqceduApplication.onCreate does
        // Config keeps what it read in static fields, which is why the field is checked directly.
        assertEquals("savedHelp", Config.HELP);
    }

    /** A refused permission shows the dialog: settings opens the app's details, cancel just closes. */
    @Test
    public void refusedPermissionShowsSettingsDialog() {
        // Overrides the camera grant that serve made in setUp.
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());   // asked, not routed
        TextView settings = dialog.findViewById(R.id.btn_pos);
        assertEquals("设置", settings.getText().toString());
        settings.performClick();
        Intent intent = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.example.qzqcapp", intent.getDataString());
        // After sending the user to settings, LoadingActivity closes.
        assertTrue(loading.isFinishing());

        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        // Consumes the second permission request so the final null check sees only what cancel
        // starts.
        next();
        TextView cancel = dialog.findViewById(R.id.btn_neg);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(loading.isFinishing());
        // Cancel closes the screen without starting anything.
        assertNull(next());
    }

    /** A parent logs in; the informs are fetched into the database, and the main screen opens. */
    @Test
    public void loginFetchesInformsAndOpensMain() throws Exception {
        // Not a first launch, so this test skips the intro route.
        SPUtils.put("userdata", app, "is_first_launch", false);
        DBManager.checkDBFile(app);
        TestSupport.loginAs("13800000003", "parent123");
        // A successful login starts LoadingActivity; that intent is replayed below to run the
        // fetch.
        Intent loading = next();
        assertStarts(LoadingActivity.class, loading);

        final Activity activity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        // LoadingActivity finishes only once the informs are fetched and stored.
        TestSupport.waitUntil(() -> activity.isFinishing());
        assertStarts(MainActivity.class, next());

        // a restart: UserInfo comes back from "userdata"
        Field instance = UserInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserInfo user = UserInfo.getInstance();
        assertEquals("oid-parent-001", user.getOpenID());
        assertTrue(user.isStudent());
        assertEquals("sch001", user.getChildSchoolCode());
        assertEquals("cls001", user.getChildClassCode());
        assertEquals("stu001", SPUtils.get("userdata", app, "stucode", ""));

        List<InformItem> school = DBManager.getInstance(app).queryInformMessage(1);
        // The parent's school has two informs; sn002 comes first.
        assertEquals(2, school.size());
        assertEquals("sn002", school.get(0).getId());
        assertEquals(0, school.get(0).getStatus());
        // Status 0 is unread and 1 is read.
        assertEquals(1, school.get(1).getStatus());     // sn001 was read by this parent
        List<InformItem> classes = DBManager.getInstance(app).queryInformMessage(2);
        assertEquals(2, classes.size());                // cls001's, not cls002's
        assertEquals("秋游活动", classes.get(0).getTitle());
    }

    /** A wrong password and an empty field are refused with a toast, and nobody is logged in. */
    @Test
    public void loginRefusesWrongPasswordAndEmptyField() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.et_account);
        EditText password = login.findViewById(R.id.et_password);
        account.setText("13800000003");
        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The failed-login toast follows a server reply, so it is waited for.
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());

        password.setText("");
        login.findViewById(R.id.btn_login).performClick();
        // Checked right after the click with no wait, so an empty field is refused before any
        // request goes out.
        assertEquals(app.getString(R.string.please_input_complete_info), ShadowToast.getTextOfLatestToast());

        assertEquals("", SPUtils.get("userdata", app, "openid", ""));
        assertFalse(login.isFinishing());
        // Neither attempt saved an openid, closed the screen or started anything.
        assertNull(next());
    }

    /** WelcomeActivity (a push start) opens the main screen after its pause. */
    @Test
    public void welcomeOpensMain() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.waitUntil(() -> welcome.isFinishing());
        Intent intent = next();
        assertStarts(MainActivity.class, intent);
        // Checks the new-task bit alone, so other flags on the intent do not matter.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
