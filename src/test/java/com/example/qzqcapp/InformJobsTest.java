/*
 * Tests the inform lists, publishing informs, and the message tab's system messages against the
 * school server. login runs the loading screen's logged-in path so that the user's informs are
 * stored in the local database, and the list checks read what that stored. Publishing tests drive
 * the spinners, the date-time dialogs and the send action. They then read the server's records
 * back through inform and cover templates, custom text, time rules and a refusal. The last test
 * pushes a message through the push agent and watches the message tab refresh.
 */
package com.example.qzqcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.qzqcapp.activity.InformActivity;
import com.example.qzqcapp.activity.InformDetailActivity;
import com.example.qzqcapp.activity.LoadingActivity;
import com.example.qzqcapp.activity.MainActivity;
import com.example.qzqcapp.activity.PublishInformActivity;
import com.example.qzqcapp.model.InformItem;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.SPUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import server.SchoolServer;

/** Informs, publishing an inform, system messages. */
@RunWith(RobolectricTestRunner.class)
public class InformJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test talks to the server, both to log in and from the screens it opens.
        TestSupport.serve();
    }

    /** Logs in, then LoadingActivity's logged-in path stores the user's informs (3013/3014). */
    private static void login(String account, String password) {
        TestSupport.loginAs(account, password);
        // Marking the first launch done makes the loading screen take its logged-in path.
        SPUtils.put("userdata", RuntimeEnvironment.getApplication(), "is_first_launch", false);
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The stored informs are read only after the loading screen finishes.
        TestSupport.waitUntil(loading::isFinishing);
    }

    private static InformActivity informs(String extra) {
        // The boolean extra named by the caller selects which informs the screen lists.
        return Robolectric.buildActivity(InformActivity.class, new Intent().putExtra(extra, true)).setup().get();
    }

    /** the server's inform of that title in list (schoolinforms, classinforms) */
    private static JSONObject inform(String list, String title) {
        // Scans the list while holding the lock on the SchoolServer class, and returns the first
        // item with that title or null.
        synchronized (SchoolServer.class) {
            for (int i = 0; i < SchoolServer.state().optJSONArray(list).length(); i++) {
                JSONObject item = SchoolServer.state().optJSONArray(list).optJSONObject(i);
                if (item.optString("title").equals(title)) return item;
            }
            return null;
        }
    }

    private static void select(Spinner spinner, int position) {
        // Idling runs the posted selection callback, so the screen reacts before the next step.
        spinner.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** touches a date field and picks the day and hour in its dialog, as a user does */
    private static void pick(EditText field, int year, int month, int day, int hour) {
        // A single ACTION_UP event is enough to open the field's date-time dialog.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
        TimePicker time = dialog.findViewById(R.id.time_picker);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(time.getHeight() > 0);       // the dialog scrolls to it
        // The minute is zeroed so the field reads the hour as HH:00.
        time.setHour(hour);
        time.setMinute(0);
        // Confirming, then idling, either writes the chosen time into the field or shows a refusal
        // toast and leaves the field empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ informs

    @Test
    public void classInformsListedAndOpenedOneIsMarkedRead() throws Exception {
        login("13800000003", "parent123");
        InformActivity activity = informs("extra_is_class_inform");
        ListView list = activity.findViewById(R.id.lv_inform);

        assertEquals(activity.getString(R.string.class_inform), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_edit).getVisibility());   // a parent publishes nothing
        // Two class informs for this parent, the newest first.
        assertEquals(2, list.getAdapter().getCount());
        InformItem first = (InformItem) list.getAdapter().getItem(0);
        assertEquals("秋游活动", first.getTitle());                                  // newest first
        View row = list.getAdapter().getView(0, null, list);
        // Index 2 of the compound drawables is the right-hand one, present while the inform is
        // unread.
        assertNotNull(((TextView) row.findViewById(R.id.tv_title)).getCompoundDrawables()[2]);   // unread mark

        // Opening it marks it read in two places: locally, with status 1 in what
        // queryInformMessage(2) returns, and on the server, where the parent's openid joins the
        // readers list.
        list.performItemClick(row, 0, 0);
        TestSupport.waitUntil(() -> DBManager.getInstance(activity).queryInformMessage(2).get(0).getStatus() == 1);
        assertTrue(inform("classinforms", "秋游活动").getJSONArray("readers").toString().contains("oid-parent-001"));
        // The other inform stays unread, with status 0.
        assertEquals(0, ((InformItem) list.getAdapter().getItem(1)).getStatus());

        // The click also started the detail screen; passing its intent on shows the same inform
        // under the same title.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformDetailActivity.class.getName(), detail.getComponent().getClassName());
        InformDetailActivity shown = Robolectric.buildActivity(InformDetailActivity.class, detail).setup().get();
        assertEquals("秋游活动", ((TextView) shown.findViewById(R.id.tv_inform_title)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.tv_content)).getText().toString().contains("请穿运动鞋"));
        assertEquals(activity.getString(R.string.class_inform), ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
    }

    // ------------------------------------------------------------------ publishing an inform

    @Test
    public void adminPublishesSchoolInformFromTemplateAndItIsListed() throws Exception {
        login("13800000001", "admin123");
        InformActivity informs = informs("extra_is_school_inform");
        // The edit action shows for the admin, unlike for the parent above.
        assertEquals(View.VISIBLE, informs.findViewById(R.id.tv_edit).getVisibility());
        informs.findViewById(R.id.tv_edit).performClick();
        Intent intent = shadowOf(informs).getNextStartedActivity();
        assertEquals(PublishInformActivity.class.getName(), intent.getComponent().getClassName());

        PublishInformActivity activity = Robolectric.buildActivity(PublishInformActivity.class, intent).setup().get();
        Spinner types = activity.findViewById(R.id.sp_inform_type);
        TestSupport.waitUntil(() -> types.getAdapter().getCount() == 3);     // custom + the 2 school templates (3034)
        select(types, 2);                                                   // 家长会通知
        EditText begin = activity.findViewById(R.id.et_begin_time);
        Calendar now = Calendar.getInstance();
        // Hour 0 with minute 0 is earlier than now unless it is exactly midnight, which is the
        // only time the sum is zero; then there is no earlier time of today to try, and the check
        // is skipped.
        if (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) > 0) {     // earlier today is refused
            pick(begin, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0);
            assertEquals(activity.getString(R.string.begin_time_should_after_current_time), ShadowToast.getTextOfLatestToast());
            assertEquals("", begin.getText().toString());
        }
        int year = now.get(Calendar.YEAR) + 1;
        // Months are zero-based, so month 10 shows as 11 and day 1 as 01 in the field's text.
        pick(begin, year, 10, 1, 9);
        assertEquals(year + "-11-01 09:00", begin.getText().toString());
        // The end is a day after the begin, so the order check passes.
        pick(activity.findViewById(R.id.et_end_time), year, 10, 2, 9);
        activity.findViewById(R.id.tv_edit).performClick();
        TestSupport.waitUntil(() -> inform("schoolinforms", "家长会通知") != null);

        JSONObject sent = inform("schoolinforms", "家长会通知");
        assertEquals("sch001", sent.getString("schoolcode"));
        // The template's markers are filled with the begin and end times, which appear in that
        // order in the content.
        assertTrue(sent.getString("content").contains(year + "-11-01 09:00召开家长会，内容为" + year + "-11-02 09:00"));

        login("13800000003", "parent123");      // the parent's next start stores it (3013)
        // The newest school inform in the parent's database is the one just published.
        assertEquals("家长会通知", DBManager.getInstance(activity).queryInformMessage(1).get(0).getTitle());
    }

    @Test
    public void customInformAfterTemplateGoesOutAsCustomToTheChosenClass() throws Exception {
        login("13800000001", "admin123");
        // The publish-name extra selects class publishing, which also fills the class spinner.
        Intent intent = new Intent().putExtra("extra_publish_name", RuntimeEnvironment.getApplication().getString(R.string.publish_class_inform));
        PublishInformActivity activity = Robolectric.buildActivity(PublishInformActivity.class, intent).setup().get();
        Spinner classes = activity.findViewById(R.id.sp_class);
        Spinner types = activity.findViewById(R.id.sp_inform_type);
        TestSupport.waitUntil(() -> types.getAdapter().getCount() == 3 && classes.getAdapter().getCount() == 2);  // 3035, 3030

        select(classes, 1);                 // 中二班
        select(types, 1);                   // a template first...
        select(types, 0);                   // ...then the custom entry
        // Going back to the custom entry after a template shows the custom title and content
        // fields again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_custom_title_content).getVisibility());
        ((EditText) activity.findViewById(R.id.et_custom_title)).setText("雨天接送");
        ((EditText) activity.findViewById(R.id.et_custom_content)).setText("明天下雨，请带雨具。");
        activity.findViewById(R.id.tv_edit).performClick();
        TestSupport.waitUntil(() -> inform("classinforms", "雨天接送") != null);

        JSONObject sent = inform("classinforms", "雨天接送");
        // The class chosen in the spinner decides the class code that is sent.
        assertEquals("cls002", sent.getString("classcode"));
        assertEquals("明天下雨，请带雨具。", sent.getString("content"));
    }

    /** A template text lacking the date marker, or ending at the content marker, shows its parts. */
    @Test
    public void templatesLackingOrEndingAtAMarkerShowTheirParts() throws Exception {
        // Both templates are added before login, so each type spinner gets a fourth entry at index
        // 3.
        JSONObject templates = SchoolServer.state().getJSONObject("templates");
        templates.getJSONArray("school").put(new JSONObject().put("id", "tpl-s3").put("type", "开学通知").put("sms", "新学期开始了。"));
        templates.getJSONArray("class").put(new JSONObject().put("id", "tpl-c3").put("type", "带水杯").put("sms", "请于datetime带上context"));
        TestSupport.loginAs("13800000001", "admin123");
        int[] names = {R.string.publish_school_inform, R.string.publish_class_inform};
        // The three parts joined by bars: the school text has no date marker, so all of it lands
        // in the first part, and the class text ends at its content marker, so the third part is
        // empty.
        String[] parts = {"新学期开始了。||", "请于|带上|"};
        for (int i = 0; i < 2; i++) {
            PublishInformActivity activity = publishInform(names[i]);
            Spinner types = activity.findViewById(R.id.sp_inform_type);
            TestSupport.waitUntil(() -> types.getAdapter().getCount() == 4);
            select(types, 3);
            assertEquals(parts[i], ((TextView) activity.findViewById(R.id.tv_01)).getText() + "|"
                    + ((TextView) activity.findViewById(R.id.tv_02)).getText() + "|" + ((TextView) activity.findViewById(R.id.tv_03)).getText());
        }
    }

    /** The server refuses the inform (its template was withdrawn meanwhile): the failure is told, and no "send again?". */
    @Test
    public void refusedInformIsToldAsFailed() throws Exception {
        TestSupport.loginAs("13800000001", "admin123");
        PublishInformActivity activity = publishInform(R.string.publish_school_inform);
        Spinner types = activity.findViewById(R.id.sp_inform_type);
        TestSupport.waitUntil(() -> types.getAdapter().getCount() == 3);
        // Removes the second school template from the server after the spinner has loaded it, so
        // the screen still offers it but the server no longer has it.
        SchoolServer.state().getJSONObject("templates").getJSONArray("school").remove(1);
        select(types, 2);
        ((EditText) activity.findViewById(R.id.et_begin_time)).setText("2099-11-01 09:00");
        ((EditText) activity.findViewById(R.id.et_end_time)).setText("2099-11-02 09:00");
        // The times are set directly, skipping the dialogs; resetting the toasts makes the wait
        // below end only on the reply's toast.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_edit).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.send_school_inform_failed), ShadowToast.getTextOfLatestToast());
        // The latest dialog is not showing, so no prompt to send again stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static PublishInformActivity publishInform(int name) {
        Intent intent = new Intent().putExtra("extra_publish_name", RuntimeEnvironment.getApplication().getString(name));
        return Robolectric.buildActivity(PublishInformActivity.class, intent).setup().get();
    }

    @Test
    public void incompleteOrBackwardsInformIsNotSent() throws Exception {
        login("13800000001", "admin123");
        Intent intent = new Intent().putExtra("extra_publish_name", RuntimeEnvironment.getApplication().getString(R.string.publish_school_inform));
        PublishInformActivity activity = Robolectric.buildActivity(PublishInformActivity.class, intent).setup().get();
        Spinner types = activity.findViewById(R.id.sp_inform_type);
        TestSupport.waitUntil(() -> types.getAdapter().getCount() == 3);

        activity.findViewById(R.id.tv_edit).performClick();           // custom, no title
        assertEquals(activity.getString(R.string.incomplete_info), ShadowToast.getTextOfLatestToast());
        // A template is now selected, with only an end time filled.
        select(types, 1);
        ((EditText) activity.findViewById(R.id.et_end_time)).setText("2024-11-02 09:00");
        activity.findViewById(R.id.tv_edit).performClick();           // no begin time
        assertEquals(activity.getString(R.string.incomplete_info), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_begin_time)).setText("2024-11-03 09:00");
        activity.findViewById(R.id.tv_edit).performClick();           // ends before it begins
        // These toasts are read without waiting, so each refusal happens on the screen before any
        // request.
        assertEquals(activity.getString(R.string.end_time_should_after_begin_time), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ system messages

    @Test
    public void messageTabShowsSystemMessagesAndRefreshesOnPush() throws Exception {
        login("13800000002", "teacher123");
        // Opens the app's database file read-write (flag 0) and clears this user's system
        // messages, so the tab starts empty.
        SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.example.qzqcapp/databases/qzqcedu.db", null, 0);
        db.delete("t_systemmessage", "userid=?", new String[]{UserInfo.getInstance().getUserName()});
        db.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tab", RuntimeEnvironment.getApplication().getString(R.string.main_bottom_message))).setup().get();
        RecyclerView recycler = main.findViewById(R.id.recycler_view);
        // With no messages the placeholder shows and the list is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, recycler.getVisibility());

        // An older message is written straight to the database, which alone does not refresh the
        // tab.
        DBManager.getInstance(main).insertSystemNotification(new InformItem("sys-old", "旧消息", "2024-01-01 08:00:00", "早先的", 0, 0));
        Map<String, String> extra = new HashMap<>();
        // A nanoTime id keeps the pushed message distinct from any earlier one.
        extra.put("msgid", "sys-" + System.nanoTime());
        extra.put("msgtype", "0");
        extra.put("msgtext", "新版本已发布");
        UMessage msg = new UMessage();
        msg.title = "系统升级";
        msg.extra = extra;
        // The push makes the tab reload, which then lists the older message and the pushed one,
        // two items in all.
        PushAgent.getInstance(main).deliver(msg);
        TestSupport.waitUntil(() -> recycler.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, main.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(2, recycler.getAdapter().getItemCount());
    }
}
