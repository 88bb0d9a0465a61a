/*
 * Exercises the address book screen under Robolectric against SchoolServer's seeded users, as a
 * parent and as a teacher. It covers list order and catalog letters, the side bar jump, the name
 * search, the friend card and its call, a contact without a real name, and survival of recreation.
 * A parent gets one flat friend list. A teacher gets teachers under group headings in an
 * expandable list, plus a separate students tab. Each test logs in with TestSupport first and
 * waits until the asynchronous friend load has filled the views.
 */
package com.example.qzqcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.activity.AddressBookActivity;
import com.example.qzqcapp.activity.FriendDetailActivity;
import com.example.qzqcapp.customview.SideBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;

/** The address book (3010) sorted by pinyin, with side bar and search, and a friend's card with a call. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // a parent's teachers in pinyin order with the side bar, a name search, the friend's card and a call
    @Test
    public void parentFindsTeacherAndCallsThem() {
        TestSupport.loginAs("13800000003", "parent123");
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        ListView friends = (ListView) book.findViewById(R.id.lv_friends);
        // Three is the parent's teacher count in the seeded data, so waiting for it means the load
        // has finished.
        TestSupport.waitUntil(() -> friends.getCount() == 3);
        String[] names = {"陈静", "林晓", "王园长"};
        for (int i = 0; i < 3; i++) {
            // Rows are built straight from the adapter, so the check does not depend on which rows
            // are laid out on screen.
            View row = friends.getAdapter().getView(i, null, friends);
            assertEquals(names[i], text(row, R.id.tv_name));
            // Each row's catalog shows the initial of the name's pinyin: Chen, Lin and Wang give
            // C, L and W.
            assertEquals(names[i].equals("陈静") ? "C" : names[i].equals("林晓") ? "L" : "W", text(row, R.id.tv_catalog));
        }

        SideBar sideBar = (SideBar) book.findViewById(R.id.sidebar);
        // This y coordinate is the middle of the 23rd of 27 equal bands of the bar's height.
        float y = sideBar.getHeight() * (22 + 0.5f) / 27;      // "W"
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The letter popup is already updated by the touch itself, before any queued looper work
        // runs.
        assertEquals("W", ((TextView) book.findViewById(R.id.tv_toast_letter)).getText().toString());
        // Running the queued main-looper work lets the jump to the W section take effect.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is 王园长, the only name under W.
        assertEquals(2, friends.getSelectedItemPosition());

        ((EditText) book.findViewById(R.id.et_search)).setText("林");
        // Typing a query shows the search results list in place of the content frame.
        ListView results = (ListView) book.findViewById(R.id.lv_search_result);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.fl_content).getVisibility());
        assertEquals(1, results.getCount());
        // Clicking the single result opens that friend's card.
        results.getAdapter().getView(0, null, results).performClick();
        Intent card = shadowOf(book).getNextStartedActivity();
        assertEquals(FriendDetailActivity.class.getName(), card.getComponent().getClassName());

        FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class, card).setup().get();
        assertEquals("林晓", text(detail.getWindow().getDecorView(), R.id.tv_top_name));
        assertEquals("大一班", text(detail.getWindow().getDecorView(), R.id.tv_top_class));
        assertEquals("泉州市实验幼儿园", text(detail.getWindow().getDecorView(), R.id.tv_child_school));
        assertEquals(app.getString(R.string.teacher_name), text(detail.getWindow().getDecorView(), R.id.tv_child_name_title));
        detail.findViewById(R.id.tv_make_call).performClick();
        // The call first asks for the CALL_PHONE permission. The test then answers it as granted,
        // using the request code the activity used.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the teacher's login phone.
        assertEquals("tel:13800000002", call.getDataString());
    }

    // a parent who has given no real name is listed by a teacher under "#"
    @Test
    public void contactWithoutRealNameIsListedUnderHash() throws Exception {
        // The sixth seeded user is the one with an empty real name, which this assertion pins
        // down.
        JSONObject user = SchoolServer.state().getJSONArray("users").getJSONObject(5);
        assertEquals("", user.getString("realname"));
        // Giving that user identity 1 and the codes sch001 and cls001 adds them to the teacher's
        // students, making three instead of two.
        user.put("identity", 1).put("schoolcode", "sch001").put("classcode", "cls001");
        TestSupport.loginAs("13800000002", "teacher123");
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        ExpandableListView groups = (ExpandableListView) book.findViewById(R.id.elv_friends);
        TestSupport.waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        // Switching to the students tab and then idling the looper lets the tab change finish
        // before lv_friends is read.
        book.findViewById(R.id.tv_student).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView students = (ListView) book.findViewById(R.id.lv_friends);
        assertEquals(3, students.getCount());
        // The name without a pinyin letter comes last, at position 2, under #.
        assertEquals("#", text(students.getAdapter().getView(2, null, students), R.id.tv_catalog));
    }

    // after the system recreates the screen (rotation) one address book shows its friends, its side bar and taps work
    @Test
    public void recreatedAddressBookShowsFriendsOnce() {
        TestSupport.loginAs("13800000003", "parent123");
        ActivityController<AddressBookActivity> book = Robolectric.buildActivity(AddressBookActivity.class).setup();
        TestSupport.waitUntil(() -> ((ListView) book.get().findViewById(R.id.lv_friends)).getCount() == 3);
        // recreate destroys and rebuilds the activity as a configuration change does, so the
        // reload is awaited again.
        book.recreate();
        TestSupport.waitUntil(() -> ((ListView) book.get().findViewById(R.id.lv_friends)).getCount() == 3);
        // A single child in the container means the rebuilt screen did not stack a second copy of
        // the list.
        assertEquals(1, ((ViewGroup) book.get().findViewById(R.id.fl_address_book)).getChildCount());
        SideBar sideBar = (SideBar) book.get().findViewById(R.id.sidebar);
        long now = SystemClock.uptimeMillis();
        // This is the same W band as in the first test, so the side bar must still be wired to the
        // new instance.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 22.5f / 27, 0));
        assertEquals("W", ((TextView) book.get().findViewById(R.id.tv_toast_letter)).getText().toString());

        TestSupport.loginAs("13800000002", "teacher123");
        ActivityController<AddressBookActivity> teacher = Robolectric.buildActivity(AddressBookActivity.class);
        // The block holds the SchoolServer.class monitor across setup, the tab click and recreate.
        // Any server code synchronized on that class therefore waits until the screen is rebuilt.
        synchronized (SchoolServer.class) {     // the server is slow: the friends come after the screen was recreated
            teacher.setup().get().findViewById(R.id.tv_student).performClick();
            teacher.recreate();
        }
        ExpandableListView groups = (ExpandableListView) teacher.get().findViewById(R.id.elv_friends);
        TestSupport.waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        assertFalse(teacher.get().findViewById(R.id.lv_friends).isShown());     // the teachers' tab shows the teachers only
        // The first teacher of the first group is clicked, and must open the friend card from the
        // rebuilt activity.
        groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups).performClick();
        assertEquals(FriendDetailActivity.class.getName(), shadowOf(teacher.get()).getNextStartedActivity().getComponent().getClassName());
    }

    // a teacher has the teachers grouped by class and the students sorted, in two tabs
    @Test
    public void teacherSeesGroupedTeachersAndSortedStudents() {
        TestSupport.loginAs("13800000002", "teacher123");
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        ExpandableListView groups = (ExpandableListView) book.findViewById(R.id.elv_friends);
        // Two groups are expected: the school first, then the class, as asserted below.
        TestSupport.waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("泉州市实验幼儿园", groups.getExpandableListAdapter().getGroup(0));
        assertEquals("中二班", groups.getExpandableListAdapter().getGroup(1));

        book.findViewById(R.id.tv_student).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView students = (ListView) book.findViewById(R.id.lv_friends);
        // Two students, sorted by pinyin with Li before Zhang.
        assertEquals(2, students.getCount());
        assertEquals("李建国", text(students.getAdapter().getView(0, null, students), R.id.tv_name));
        assertEquals("张丽", text(students.getAdapter().getView(1, null, students), R.id.tv_name));
    }
}
