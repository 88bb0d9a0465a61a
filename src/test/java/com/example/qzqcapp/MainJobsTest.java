/*
 * Robolectric tests that drive the main screen and push handling end to end. Before each test,
 * setUp calls TestSupport.serve, stores is_first_launch as false in the userdata preferences and
 * calls DBManager.checkDBFile. enter logs in with TestSupport.loginAs and then builds
 * LoadingActivity and MainActivity from the intents each one started, so a test follows the app's
 * own launch path. next removes one recorded activity start from the application's shadow. Push
 * tests hand UMessage objects built by push to PushAgent.deliver or click, then check the
 * database, recorded broadcasts, notifications, toasts and started activities.
 */
package com.example.qzqcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.qzqcapp.activity.InformActivity;
import com.example.qzqcapp.activity.LoadingActivity;
import com.example.qzqcapp.activity.MainActivity;
import com.example.qzqcapp.activity.MyInfoActivity;
import com.example.qzqcapp.activity.OAMessageActivity;
import com.example.qzqcapp.activity.PublishActivity;
import com.example.qzqcapp.activity.PublishInformActivity;
import com.example.qzqcapp.activity.QuickEntryActivity;
import com.example.qzqcapp.customview.FloatingWindowManager;
import com.example.qzqcapp.model.InformItem;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.FloatingWindowService;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.SPUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** The main screen (MainActivity, QuickEnterPublish, the floating button) and push (QzqceduApplication). */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * The Robolectric application of the current test, set again in each setUp.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        app = RuntimeEnvironment.getApplication();
        // Stored before any activity is built, so every screen a test builds reads false.
        SPUtils.put("userdata", app, "is_first_launch", false);
        // Called before any test reads informs or messages through DBManager.getInstance.
        DBManager.checkDBFile(app);
    }

    /**
     * Removes one recorded activity start from the application's shadow; null once none are left,
     * which tappedPushRoutesByType relies on for an unknown push type.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Compares class names of the intent's explicit component, so the intent must carry one.
     */
    private static void assertStarts(Class<?> target, Intent intent) {
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }

    /** Logs in and goes on as the app does (LoadingActivity fetches the informs), up to the main screen. */
    private MainActivity enter(String account, String password) {
        TestSupport.loginAs(account, password);
        // LoadingActivity is built from the intent the login started, so it gets the same extras
        // the app would pass.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next()).setup().get();
        // Waiting for LoadingActivity to finish makes the next recorded start the one it made on
        // leaving, which MainActivity is built from.
        TestSupport.waitUntil(() -> loading.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next()).setup().get();
        // Taking this start off the queue means later next calls see only starts caused by the
        // test's own clicks.
        next();     // the FloatingWindowService start is recorded apart; nothing else is started
        return main;
    }

    /**
     * Gives the tip's text only while the tip is visible and an empty string otherwise, so waiting
     * for a non-empty value waits for the count to be shown.
     */
    private static String unread(MainActivity main) {
        TextView tip = main.findViewById(R.id.tv_unread_count);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
    }

    /**
     * Tab fragments are found by a tag equal to the tab's label string; the result is null for a
     * tab that was never opened.
     */
    private static Fragment tab(MainActivity main, int name) {
        return main.getFragmentManager().findFragmentByTag(main.getString(name));
    }

    /** The tip counts 3087's unread OA messages and the unread local informs; the tabs, menu and quick publish work. */
    @Test
    public void mainScreenTabsTipMenuAndQuickPublish() {
        MainActivity main = enter("13800000001", "admin123");
        // 1 unread OA message + 2 school informs + 3 class informs (the admin sees every class)
        TestSupport.waitUntil(() -> !unread(main).isEmpty());
        assertEquals("6", unread(main));

        assertTrue(tab(main, R.string.main_bottom_home).isVisible());
        main.findViewById(R.id.message).performClick();
        // The click only queues the fragment transaction; running pending transactions lets the
        // visibility checks see the switch.
        main.getFragmentManager().executePendingTransactions();
        assertTrue(tab(main, R.string.main_bottom_message).isVisible());
        assertTrue(tab(main, R.string.main_bottom_home).isHidden());
        // Passing through the find tab before the school tab checks that each switch hides every
        // tab shown so far, not only the last one.
        main.findViewById(R.id.find).performClick();
        main.getFragmentManager().executePendingTransactions();
        main.findViewById(R.id.school).performClick();
        main.getFragmentManager().executePendingTransactions();
        assertTrue(tab(main, R.string.main_bottom_school).isVisible());
        assertTrue(tab(main, R.string.main_bottom_find).isHidden());
        assertTrue(tab(main, R.string.main_bottom_message).isHidden());

        // the sliding menu: its header follows the user's data, its items open the user's screens
        View menu = main.getSlidingMenu().getMenu();
        assertEquals("园长", ((TextView) menu.findViewById(R.id.tv_menu_nick_name)).getText().toString());
        // The header is refreshed through the action_modify_nickname broadcast, and idling the
        // main looper delivers it before the text is read again.
        UserInfo.getInstance().setNickName("王园长");
        app.sendBroadcast(new Intent("action_modify_nickname"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王园长", ((TextView) menu.findViewById(R.id.tv_menu_nick_name)).getText().toString());
        menu.findViewById(R.id.tv_my_info).performClick();
        assertStarts(MyInfoActivity.class, next());

        // the quick publish button: the admin's entries, the first of which publishes a school inform
        main.findViewById(R.id.iv_quick_enter).performClick();
        // The popup is taken from the application's shadow as the latest one shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.gv_entries);
        // Nine entries for the admin, against six for a teacher in
        // floatingButtonOpensQuickEntryForTheRole.
        assertEquals(9, grid.getCount());
        // A null view is passed, with 0 as both position and id, so the entry handler must work
        // from the position alone.
        grid.performItemClick(null, 0, 0);
        Intent intent = next();
        assertStarts(PublishInformActivity.class, intent);
        assertEquals(app.getString(R.string.publish_school_inform), intent.getStringExtra("extra_publish_name"));
        // Choosing an entry also dismisses the popup.
        assertFalse(popup.isShowing());
        main.findViewById(R.id.iv_quick_enter).performClick();       // its close button closes it
        // The second click opens a new popup, so the close button is tried on the latest one.
        PopupWindow again = shadowOf(app).getLatestPopupWindow();
        again.getContentView().findViewById(R.id.iv_close).performClick();
        assertFalse(again.isShowing());
    }

    /** The floating button shows while MainActivity is on top and opens QuickEntryActivity, whose entries follow the role. */
    @Test
    public void floatingButtonOpensQuickEntryForTheRole() throws Exception {
        enter("13800000002", "teacher123");
        // Robolectric keeps no task list of its own: the top activity is given as the device would report it
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // MainActivity is put on top of the single reported task before the service starts, so its
        // first check already sees it.
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // create and then startCommand with flags 0 and start id 1 run the service's start path,
        // which shows the button once MainActivity is on top.
        ServiceController<FloatingWindowService> service = Robolectric.buildService(FloatingWindowService.class).create().startCommand(0, 1);
        // The service is destroyed even when the wait fails, so a failed test does not leave its
        // timer running.
        try {
            TestSupport.waitUntil(FloatingWindowManager::isFloatingWindowShown);
            // The button view is read from FloatingWindowManager's private static field by
            // reflection, so renaming that field breaks this test.
            Field field = FloatingWindowManager.class.getDeclaredField("mFloatingWindow");
            field.setAccessible(true);
            View button = (View) field.get(null);
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point 50 ms apart make a tap with no movement; the test
            // expects it to start QuickEntryActivity.
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 30, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 30, 30, 0));
        } finally {
            service.destroy();
        }
        // Destroying the service must also remove the button.
        assertFalse(FloatingWindowManager.isFloatingWindowShown());

        // QuickEntryActivity is built from the intent that the tap started.
        QuickEntryActivity quick = Robolectric.buildActivity(QuickEntryActivity.class, next()).setup().get();
        GridView grid = quick.findViewById(R.id.gv_entries);
        assertEquals(6, grid.getCount());       // a teacher: class inform, assignment, class circle, handcraft, Q&A, forum
        // Position 2 must start PublishActivity with extra_publish_type 3; the default 0 in the
        // check would show that the extra was missing.
        grid.performItemClick(null, 2, 2);
        Intent intent = next();
        assertStarts(PublishActivity.class, intent);
        assertEquals(3, intent.getIntExtra("extra_publish_type", 0));
    }

    /** With every screen of the app closed the task list is empty: the timer goes on and shows the button when MainActivity is back. */
    @Test
    public void floatingButtonTimerOutlivesAnEmptyTaskList() throws Exception {
        ServiceController<FloatingWindowService> service = Robolectric.buildService(FloatingWindowService.class).create().startCommand(0, 1);
        try {
            // A fixed sleep rather than a wait: nothing the test can observe changes while the
            // task list is empty.
            Thread.sleep(600);      // the timer has looked at the empty task list
            // MainActivity is only put on top after the timer has seen the empty list, so the
            // button appears only if the timer kept running.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, MainActivity.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            TestSupport.waitUntil(FloatingWindowManager::isFloatingWindowShown);
        } finally {
            service.destroy();
        }
    }

    /**
     * Builds a message with the id under msgid, the type as a decimal string under msgtype and the
     * title plus 的内容 under msgtext; push("sn100", 1, t) gives msgid sn100 and msgtype "1".
     */
    private static UMessage push(String id, int type, String title) {
        UMessage msg = new UMessage();
        msg.title = title;
        msg.text = title;
        msg.extra.put("msgid", id);
        msg.extra.put("msgtype", String.valueOf(type));
        msg.extra.put("msgtext", title + "的内容");
        return msg;
    }

    /** A school inform pushed in is stored once, broadcast, and counted in the main screen's tip. */
    @Test
    public void pushedInformIsStoredOnceAndCounted() {
        MainActivity main = enter("13800000003", "parent123");
        // This parent starts with 3 unread, so a single delivered school inform must raise the tip
        // to 4.
        TestSupport.waitUntil(() -> unread(main).equals("3"));
        // Broadcasts sent so far are counted, so the one caused by the delivery is found at that
        // index.
        int broadcasts = shadowOf(app).getBroadcastIntents().size();

        PushAgent.getInstance(app).deliver(push("sn100", 1, "家长会"));
        TestSupport.waitUntil(() -> unread(main).equals("4"));
        // Type 1 holds school informs; the delivered one must come first, making 3 in all.
        List<InformItem> school = DBManager.getInstance(app).queryInformMessage(1);
        assertEquals(3, school.size());
        assertEquals("sn100", school.get(0).getId());
        assertEquals("家长会的内容", school.get(0).getContent());
        Intent sent = shadowOf(app).getBroadcastIntents().get(broadcasts);
        assertEquals("action_receive_new_push_msg", sent.getAction());
        assertEquals(1, sent.getIntExtra("msgtype", -1));

        // Delivering the same msgid again must add no row and send no second broadcast; idling the
        // main looper lets any such broadcast be recorded before the count is checked.
        PushAgent.getInstance(app).deliver(push("sn100", 1, "家长会"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, DBManager.getInstance(app).queryInformMessage(1).size());
        assertEquals(broadcasts + 1, shadowOf(app).getBroadcastIntents().size());
    }

    /** The other types: a class inform (in the app's notification layout), a system message (its own broadcast),
     *  an OA message (broadcast only), an unknown one (dropped). */
    @Test
    public void pushesAreStoredByType() {
        // A current user is saved straight into UserInfo, with no login, before anything is
        // delivered.
        UserInfo.getInstance().saveUserInfo("{\"openid\":\"oid-parent-001\",\"username\":\"13800000003\",\"identity\":1}");
        PushAgent agent = PushAgent.getInstance(app);
        DBManager db = DBManager.getInstance(app);
        int before = shadowOf(app).getBroadcastIntents().size();

        UMessage custom = push("cn100", 2, "接送时间调整");
        custom.builder_id = 1;      // the app's own notification layout
        agent.deliver(custom);
        // Type 0 is a system message, type 4 an OA message and type 7 a type with no handling.
        agent.deliver(push("sys100", 0, "系统维护"));
        agent.deliver(push("oa100", 4, "新的OA"));
        agent.deliver(push("x100", 7, "未知"));

        // Each type lands in its own table: type 2 among informs of type 2, type 0 among system
        // messages, and nothing among school informs.
        assertEquals("cn100", db.queryInformMessage(2).get(0).getId());
        assertEquals("sys100", db.querySystemMessage().get(0).getId());
        assertEquals(1, db.querySystemMessage().size());
        assertTrue(db.queryInformMessage(1).isEmpty());
        // Only broadcasts sent after the deliveries began are compared: three for four deliveries,
        // since the unknown type sends none, in delivery order.
        List<Intent> sent = shadowOf(app).getBroadcastIntents().subList(before, shadowOf(app).getBroadcastIntents().size());
        assertEquals(3, sent.size());
        assertEquals("action_receive_new_push_msg", sent.get(0).getAction());
        assertEquals("action_receive_new_system_msg", sent.get(1).getAction());
        assertEquals("action_receive_new_push_msg", sent.get(2).getAction());
        assertEquals(4, sent.get(2).getIntExtra("msgtype", -1));
        // The builder_id 1 message must have produced a notification whose content view uses the
        // notification_view layout.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> n.contentView != null && n.contentView.getLayoutId() == R.layout.notification_view));
    }

    /** A tapped push opens OA, the main screen's message tab or the informs by its type; others only toast. */
    @Test
    public void tappedPushRoutesByType() {
        PushAgent agent = PushAgent.getInstance(app);
        // Each click is checked through the one activity start it records.
        agent.click(push("oa100", 4, "OA"));
        Intent intent = next();
        assertStarts(OAMessageActivity.class, intent);
        assertTrue(intent.getBooleanExtra("extra_receive_new_oa_message", false));

        // For a school inform only the extra that marks it is checked.
        agent.click(push("sn100", 1, "家长会"));
        assertTrue(next().getBooleanExtra("extra_is_school_inform", false));
        agent.click(push("cn100", 2, "秋游"));
        intent = next();
        assertStarts(InformActivity.class, intent);
        assertTrue(intent.getBooleanExtra("extra_is_class_inform", false));

        // An unknown type starts nothing, so next returns null, and only the unknow_inform_type
        // toast shows.
        agent.click(push("x100", 9, "未知"));
        assertNull(next());
        assertEquals(app.getString(R.string.unknow_inform_type), ShadowToast.getTextOfLatestToast());

        // A system message opens MainActivity rather than a list of messages.
        agent.click(push("sys100", 0, "系统维护"));
        intent = next();
        assertStarts(MainActivity.class, intent);
        // The FLAG_ACTIVITY_NEW_TASK bit must be set on the started intent.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A current user is set before MainActivity is built from the tap's intent, which must
        // then open the message tab rather than home.
        UserInfo.getInstance().saveUserInfo("{\"openid\":\"oid-parent-001\",\"username\":\"13800000003\",\"identity\":1}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.getFragmentManager().executePendingTransactions();
        assertTrue(tab(main, R.string.main_bottom_message).isVisible());
        assertTrue(tab(main, R.string.main_bottom_home).isHidden());
    }
}
