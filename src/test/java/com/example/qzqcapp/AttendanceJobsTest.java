/*
 * Runs the attendance screens against the school server: parent sign-in and sign-out, leave
 * requests, the teacher's class attendance and its confirm screen, and QR sign-in from the main
 * screen's find tab. Each test logs in through TestSupport, builds an activity with Robolectric,
 * and drives its views or title-bar menu. It waits for the server's reply, then checks the shown
 * rows and toasts as well as the server's records read through SchoolServer.state(). find and
 * today read those records. scan builds a real QR image, feeds it to the capture screen and
 * returns that screen's result to the main activity.
 */
package com.example.qzqcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.qzqcapp.activity.AskForLeaveActivity;
import com.example.qzqcapp.activity.AttendanceConfirmActivity;
import com.example.qzqcapp.activity.AttendanceManageActivity;
import com.example.qzqcapp.activity.AttendanceStatisticsActivity;
import com.example.qzqcapp.activity.BabyPickActivity;
import com.example.qzqcapp.activity.HotQuestionAnswerActivity;
import com.example.qzqcapp.activity.MainActivity;
import com.example.qzqcapp.activity.OnLineStoreActivity;
import com.example.qzqcapp.activity.PerfectMotherActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import server.SchoolServer;
import zxing.CaptureActivity;

/** Baby pick-up and leave, attendance management and confirmation, QR sign-in on the find tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttendanceJobsTest {
    /**
     * The Robolectric application, used for string resources and for the shadow's latest popup
     * window.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Called before every test; the row and record counts asserted below depend on the data
        // served from here.
        TestSupport.serve();
    }

    /** Opens the title bar's "more" menu and clicks its item. */
    private void menu(Activity activity, int position) {
        // Clicking the more icon shows the popup, which the shadow application records as the
        // latest popup window.
        activity.findViewById(R.id.iv_more).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Asserted first, so a menu that failed to open fails here; the item click then goes to
        // the list's listener with a null view and the position doubling as the row id.
        assertTrue(popup.isShowing());
        ((ListView) popup.getContentView()).performItemClick(null, position, position);
    }

    /**
     * Only the most recent toast's text is seen, so an earlier toast with the expected text can
     * still satisfy a check until a newer one replaces it.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so it reflects the adapter's
     * current data rather than what the list last laid out.
     */
    private static TextView row(ListView list, int position, int id) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** The server's first item of a list whose field has the value. */
    private static JSONObject find(String list, String field, String value) {
        // Returns the first match in list order, or null when none matches; an item lacking the
        // field compares as an empty string.
        JSONArray items = SchoolServer.state().optJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.optJSONObject(i).optString(field).equals(value)) return items.optJSONObject(i);
        }
        return null;
    }

    /** The student's record of today on the server. */
    private static JSONObject today(String stucode) {
        // Takes the first attendance record dated today, in the year-month-day form
        // LocalDate.toString gives, and returns it only when it belongs to that student, otherwise
        // null.
        JSONObject d = find("attendance", "date", LocalDate.now().toString());
        return d != null && d.optString("stucode").equals(stucode) ? d : null;
    }

    // my attendance (3066); sign in (3063) and out (3068), each recorded and shown
    @Test
    public void parentSignsBabyInAndOut() {
        // The parent whose child is stu001, as the checks of today's record below show.
        TestSupport.loginAs("13800000003", "parent123");
        BabyPickActivity pick = Robolectric.buildActivity(BabyPickActivity.class).setup().get();
        assertEquals(app.getString(R.string.baby_pick), ((TextView) pick.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) pick.findViewById(R.id.lv_attendance);
        // The list fills from an asynchronous server reply, so the test waits for its two rows
        // instead of reading at once.
        TestSupport.waitUntil(() -> list.getCount() == 2);
        assertEquals("病假", row(list, 0, R.id.tv_absent).getText().toString());   // 09-10, sick leave

        // Item 0 signs in; the new record of today becomes a third row, shown first.
        menu(pick, 0);
        TestSupport.waitUntil(() -> list.getCount() == 3);
        assertEquals(app.getString(R.string.school_sign_in_success), toast());
        assertEquals("手机", row(list, 0, R.id.tv_sign_in_type).getText().toString());
        // Signed in but not yet out, so the sign-out time cell is empty.
        assertEquals("", row(list, 0, R.id.tv_sign_out_time).getText().toString());

        // Item 1 signs out; the wait ends once the first row's sign-out time is filled.
        menu(pick, 1);
        TestSupport.waitUntil(() -> !row(list, 0, R.id.tv_sign_out_time).getText().toString().isEmpty());
        assertEquals(app.getString(R.string.school_sign_out_success), toast());
        // The server stored sign-out type 2 on today's record for stu001.
        assertEquals(2, today("stu001").optInt("endtype"));
        // A second sign-out on the same day only gets the already-signed-out toast.
        menu(pick, 1);
        TestSupport.waitUntil(() -> app.getString(R.string.school_signed_out).equals(toast()));

        // Item 2 only starts the leave screen.
        menu(pick, 2);
        assertEquals(AskForLeaveActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }

    // a leave needs a type and a date (refused on the screen), and a reason (refused by the school)
    @Test
    public void parentAsksForLeave() {
        TestSupport.loginAs("13800000003", "parent123");
        AskForLeaveActivity leave = Robolectric.buildActivity(AskForLeaveActivity.class).setup().get();
        // Saving with nothing chosen is refused on the screen itself, and the type is checked
        // before the date.
        leave.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.choose_leave_type), toast());
        leave.findViewById(R.id.tv_choose_type_tip).performClick();
        // Item 1 of the type dialog is the entry shown as 病假.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("病假", ((TextView) leave.findViewById(R.id.tv_type)).getText().toString());
        leave.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.choose_leave_date), toast());

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        leave.findViewById(R.id.tv_choose_date_tip).performClick();
        // The picker takes a zero-based month, hence getMonthValue() minus 1.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1,
                tomorrow.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the date field is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tomorrow.toString(), ((TextView) leave.findViewById(R.id.tv_date)).getText().toString());

        leave.findViewById(R.id.btn_save).performClick();      // no reason
        // The screen finishes after the school's reply whether or not the leave was accepted, so
        // the toast read after the wait tells which it was.
        TestSupport.waitUntil(leave::isFinishing);
        assertEquals(app.getString(R.string.ask_for_leave_failed), toast());
        // The attendance list is expected to hold three records here, so the refused leave must
        // not have been stored.
        assertEquals(3, SchoolServer.state().optJSONArray("attendance").length());

        // A new screen is needed because the previous one finished; type and date are chosen again
        // the same way.
        leave = Robolectric.buildActivity(AskForLeaveActivity.class).setup().get();
        leave.findViewById(R.id.tv_choose_type_tip).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        leave.findViewById(R.id.tv_choose_date_tip).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1,
                tomorrow.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText reason = leave.findViewById(R.id.et_leave_reason);
        reason.setText("咳嗽");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        for (String pasted : new String[]{"咳嗽", "\uD83D\uDE00"}) {      // pasted over the whole reason: kept; an emoji: refused
            clipboard.setPrimaryClip(ClipData.newPlainText(null, pasted));
            // Selecting both characters makes each paste replace the whole reason.
            reason.setSelection(0, 2);
            reason.onTextContextMenuItem(android.R.id.paste);
            // After both pastes the text is unchanged: the same word replaces itself, and the
            // emoji paste is rejected, leaving the old text.
            assertEquals("咳嗽", reason.getText().toString());
        }
        // The emoji refusal's toast is the latest one once the loop ends.
        assertEquals("不支持输入表情符号", toast());
        leave.findViewById(R.id.btn_save).performClick();
        TestSupport.waitUntil(leave::isFinishing);
        assertEquals(app.getString(R.string.ask_for_leave_success), toast());
        // The stored leave is found by tomorrow's date; it carries starttype 4 and the typed
        // reason.
        JSONObject record = find("attendance", "date", tomorrow.toString());
        assertEquals(4, record.optInt("starttype"));
        assertEquals("咳嗽", record.optString("leavereason"));
    }

    // the class attendance (3067); the menu opens confirm (3065), statistics and my attendance
    @Test
    public void teacherManagesAndConfirmsAttendance() throws Exception {
        // Written into the server's records before the screen loads, so the class list's first row
        // carries it; endtype -1 with an empty end time leaves the student not signed out.
        SchoolServer.state().getJSONArray("attendance").put(new JSONObject().put("stucode", "stu001")
                .put("date", LocalDate.now().toString()).put("starttype", 0).put("starttime", "08:01")
                .put("endtype", -1).put("endtime", ""));      // swiped the card at the gate
        TestSupport.loginAs("13800000002", "teacher123");
        AttendanceManageActivity manage = Robolectric.buildActivity(AttendanceManageActivity.class).setup().get();
        ListView list = (ListView) manage.findViewById(R.id.lv_attendance);
        // Two rows for the class, the first being the student whose record was just added.
        TestSupport.waitUntil(() -> list.getCount() == 2);
        assertEquals("李小明", row(list, 0, R.id.tv_name).getText().toString());
        assertEquals("08:01", row(list, 0, R.id.tv_sign_in_time).getText().toString());
        assertEquals("刷卡", row(list, 0, R.id.tv_sign_in_type).getText().toString());

        // Items 1 and 2 only start screens; each started intent is consumed, so the next check
        // reads the following one.
        menu(manage, 1);
        assertEquals(AttendanceStatisticsActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        menu(manage, 2);
        assertEquals(BabyPickActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        menu(manage, 0);
        // Item 0's intent is kept and handed to the confirm screen, so that screen gets the same
        // extras.
        Intent confirm = shadowOf(manage).getNextStartedActivity();
        assertEquals(AttendanceConfirmActivity.class.getName(), confirm.getComponent().getClassName());

        AttendanceConfirmActivity confirming = Robolectric.buildActivity(AttendanceConfirmActivity.class, confirm).setup().get();
        ListView records = (ListView) confirming.findViewById(R.id.lv_attendance);
        // Four records; the added one is first and shows its date and time joined by a space.
        TestSupport.waitUntil(() -> records.getCount() == 4);
        assertEquals(LocalDate.now() + " 08:01", row(records, 0, R.id.tv_arrive_time).getText().toString());
        assertEquals("病假", row(records, 1, R.id.tv_absence).getText().toString());
        // Checked without waiting, so the click must finish the screen synchronously.
        confirming.findViewById(R.id.tv_edit).performClick();
        assertTrue(confirming.isFinishing());
    }

    /** The find tab's scan row, then the scanner (stand-in) reading a QR image of text, then its result back. */
    private void scan(MainActivity main, String text) throws Exception {
        ListView rows = (ListView) main.findViewById(R.id.lv_top);
        // Row 2 of the find tab starts the scanner for a result rather than as a plain start.
        rows.performItemClick(null, 2, 2);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        // A 200 by 200 QR matrix of the text is copied pixel by pixel into a bitmap, with dark
        // modules black and the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG goes to a temporary file, whose path reaches the capture screen as the
        // image_path extra on a copy of the request intent.
        File file = File.createTempFile("qrcode", ".png");
        Files.write(file.toPath(), png.toByteArray());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(request).putExtra("image_path", file.getPath())).setup().get();
        // The capture screen sets its result during setup; that result is delivered back to the
        // main activity with the original request, so its result handler runs.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
    }

    private MainActivity findTab() {
        // The tab extra carries the find tab's label string, which selects that tab at start.
        Intent intent = new Intent(app, MainActivity.class).putExtra("tab", app.getString(R.string.main_bottom_find));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    // the find tab's rows open their screens; scanning the class's QR code signs in (3063)
    @Test
    public void findTabRowsAndQrSignIn() throws Exception {
        TestSupport.loginAs("13800000003", "parent123");
        MainActivity main = findTab();
        ListView rows = (ListView) main.findViewById(R.id.lv_top);
        // Indexed by row; index 2 is null because the scan row starts for a result and is
        // exercised by scan instead.
        Class<?>[] screens = {HotQuestionAnswerActivity.class, OnLineStoreActivity.class, null, PerfectMotherActivity.class};
        for (int i : new int[]{0, 1, 3}) {
            rows.performItemClick(null, i, i);
            // Each plain row click starts one screen, and that intent is consumed here so the next
            // row's intent is read next.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        scan(main, "{\"classcode\":\"cls001\"}");
        TestSupport.waitUntil(() -> app.getString(R.string.school_sign_in_success).equals(toast()));
        assertEquals(1, today("stu001").optInt("starttype"));   // QR_CODE_SIGN
    }

    // another class's code is refused here; each reply of the school shows its own toast
    @Test
    public void qrSignInReplies() throws Exception {
        TestSupport.loginAs("13800000003", "parent123");
        MainActivity main = findTab();
        scan(main, "{\"classcode\":\"cls002\"}");
        // Checked without waiting, so a code of another class is refused in the app before any
        // request, and no record of today exists afterwards.
        assertEquals(app.getString(R.string.scan_qr_code_failed), toast());
        assertNull(today("stu001"));

        scan(main, "{\"classcode\":\"cls001\"}");
        // The first scan with this class's code signs in and creates today's record.
        TestSupport.waitUntil(() -> today("stu001") != null);
        // Clears the toasts so far, so the following waits see only toasts from the scans after
        // it.
        ShadowToast.reset();
        scan(main, "{\"classcode\":\"cls001\"}");     // "2": signed in already
        TestSupport.waitUntil(() -> app.getString(R.string.school_signed_in).equals(toast()));
        today("stu001").put("starttype", 4);           // "3": on leave today
        scan(main, "{\"classcode\":\"cls001\"}");
        TestSupport.waitUntil(() -> app.getString(R.string.school_sign_in_failed_today_leave).equals(toast()));
        find("users", "openid", "oid-parent-001").put("stucode", "");    // "0": no child in the table
        scan(main, "{\"classcode\":\"cls001\"}");
        // Each step changes the server's records in place before scanning, so every later case
        // also carries the changes made before it.
        TestSupport.waitUntil(() -> app.getString(R.string.not_in_attendance_table).equals(toast()));
        find("users", "openid", "oid-parent-001").put("openid", "gone");    // "error": unknown user
        scan(main, "{\"classcode\":\"cls001\"}");
        TestSupport.waitUntil(() -> app.getString(R.string.school_sign_in_failed).equals(toast()));
    }
}
