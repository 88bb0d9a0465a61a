/*
 * Robolectric tests of the school tab in MainActivity and of the screens its grid modules open:
 * class and student choosers, weekday recipes, assignment pre-publishing and the camera list. Each
 * test logs in through TestSupport.loginAs with one of three seeded accounts, builds activities
 * with Robolectric.buildActivity, and drives them with performClick and performItemClick. The
 * intent the app starts is read back from the shadow application or activity, and server replies
 * are awaited with TestSupport.waitUntil, which keeps idling the main looper until a condition
 * holds. setUp runs TestSupport.serve before every test, so server state changed by one test, such
 * as an added recipe, starts over in the next.
 */
package com.example.qzqcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.activity.AddRecipesActivity;
import com.example.qzqcapp.activity.ChooseClassActivity;
import com.example.qzqcapp.activity.ChooseStudentActivity;
import com.example.qzqcapp.activity.ChooseWeekdayActivity;
import com.example.qzqcapp.activity.CircleActivity;
import com.example.qzqcapp.activity.GrowthRecordActivity;
import com.example.qzqcapp.activity.HandcraftActivity;
import com.example.qzqcapp.activity.HealthRecordActivity;
import com.example.qzqcapp.activity.MainActivity;
import com.example.qzqcapp.activity.PrePublishAssignmentActivity;
import com.example.qzqcapp.activity.PublishActivity;
import com.example.qzqcapp.activity.RealTimeMonitorActivity;
import com.example.qzqcapp.activity.WeekdayRecipesActivity;
import com.example.qzqcapp.fragment.SchoolFragment;
import com.example.qzqcapp.model.SchoolGridViewBean;
import com.example.qzqcapp.model.SpinnerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/** The school tab, class and student choice, recipes, assignment, real-time monitor. */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {
    /**
     * Used both to build intents and as the shadow application whose started-activity record
     * clickModule reads; JUnit makes a new test instance per method, so each test gets it fresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Must run before any login, because loginAs talks to the server that serve starts and resets.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
    }

    /**
     * setup() takes MainActivity through create, start and resume, so the tab's views exist when
     * this returns; the "tab" extra carries the school tab's label string from resources.
     */
    private MainActivity schoolTab() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("tab", app.getString(R.string.main_bottom_school));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Clicks the grid module of that name, on whichever page it is, and returns what it started. */
    private Intent clickModule(MainActivity main, int name) {
        // The pager's children are expected to be one GridView per page holding SchoolGridViewBean
        // items; any other child type makes the casts below fail.
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            for (int p = 0; p < grid.getCount(); p++) {
                // Matches the label as resolved from resources, so the lookup follows the same
                // string the grid shows.
                if (((SchoolGridViewBean) grid.getItemAtPosition(p)).getName().equals(app.getString(name))) {
                    // A null view is passed, and position and id are both the grid index p.
                    grid.performItemClick(null, p, p);
                    return shadowOf(app).getNextStartedActivity();
                }
            }
        }
        // Failing with the module's label makes a missing module show up by name rather than as a
        // null intent.
        throw new AssertionError("no module " + app.getString(name));
    }

    /**
     * Only meaningful for explicit intents; an intent without a component makes getComponent()
     * return null and this throws.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    // the school name, the banner of the school's images and the paged module grid
    @Test
    public void schoolTabShowsSchoolBannerAndModuleGrid() {
        // The parent account; the school name and banner below come from its seed data.
        TestSupport.loginAs("13800000003", "parent123");
        MainActivity main = schoolTab();
        assertEquals("泉州市实验幼儿园", ((TextView) main.findViewById(R.id.tv_school)).getText().toString());
        // The banner pager belongs to the image-cycle library's layout, so it is found by that
        // library's own R id inside ad_view.
        ViewPager banner = (ViewPager) main.findViewById(R.id.ad_view).findViewById(com.cyvivel.imagecycleview.R.id.pager_banner);
        // The banner adapter is only set once the server reply is handled, hence the wait before
        // counting.
        TestSupport.waitUntil(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        assertNull(main.findViewById(R.id.rl_top).getBackground());

        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());    // 17 modules, 9 a page
        // With two module pages, the page-indicator dots row is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_dots).getVisibility());
        Intent intent = clickModule(main, R.string.handcraft);
        assertEquals(HandcraftActivity.class.getName(), target(intent));
    }

    // every role has the same grid; a module opens its screen by role (SchoolFragment.onItemClick)
    @Test
    public void moduleOpensItsScreenByRole() {
        // Each row holds account, password, the class expected from the growth-record module and
        // the class expected from the class-circle module; only the parent goes straight to
        // GrowthRecordActivity.
        String[][] roles = {{"13800000001", "admin123", ChooseClassActivity.class.getName(), ChooseClassActivity.class.getName()},
                {"13800000002", "teacher123", ChooseStudentActivity.class.getName(), CircleActivity.class.getName()},
                {"13800000003", "parent123", GrowthRecordActivity.class.getName(), CircleActivity.class.getName()}};
        // Roles are logged in one after another in the same test; schoolTab builds a new
        // MainActivity each time, so each grid reflects the current login.
        for (String[] role : roles) {
            TestSupport.loginAs(role[0], role[1]);
            MainActivity main = schoolTab();
            ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
            // Both pages are summed: 17 modules split over the two grids.
            assertEquals(17, ((GridView) pager.getChildAt(0)).getCount() + ((GridView) pager.getChildAt(1)).getCount());
            Intent growth = clickModule(main, R.string.growth_record);
            assertEquals(role[2], target(growth));
            // When a chooser opens first, it receives the module as "extra_module" so the later
            // pick knows where to lead; a direct open carries none and getIntExtra falls back to
            // -1. Example: teacher gets ChooseStudentActivity with GROWTH_RECORD, parent gets
            // GrowthRecordActivity with -1.
            assertEquals(role[2].equals(GrowthRecordActivity.class.getName()) ? -1 : SchoolFragment.GROWTH_RECORD,
                    growth.getIntExtra("extra_module", -1));
            assertEquals(role[3], target(clickModule(main, R.string.class_circle)));
            // The real-time monitor opens directly for all three roles.
            assertEquals(RealTimeMonitorActivity.class.getName(), target(clickModule(main, R.string.real_time_monitor)));
        }
    }

    // an admin picks a class (3030, searched), then a student of it (3062, searched), then the module opens
    @Test
    public void adminChoosesClassThenStudent() {
        TestSupport.loginAs("13800000001", "admin123");
        // HEALTH_RECORD here is what makes the final student pick open HealthRecordActivity
        // further down.
        Intent intent = new Intent(app, ChooseClassActivity.class).putExtra("extra_module", SchoolFragment.HEALTH_RECORD);
        ChooseClassActivity classes = Robolectric.buildActivity(ChooseClassActivity.class, intent).setup().get();
        ListView lvClasses = (ListView) classes.findViewById(R.id.lv_classes);
        // Two classes come back from the server before any search.
        TestSupport.waitUntil(() -> lvClasses.getCount() == 2);
        ((EditText) classes.findViewById(R.id.et_search)).setText("中二");
        // The class search narrows the list to the one matching class; the wait covers the list
        // update.
        TestSupport.waitUntil(() -> lvClasses.getCount() == 1);
        lvClasses.performItemClick(null, 0, 0);
        Intent chosen = shadowOf(classes).getNextStartedActivity();
        assertEquals(ChooseStudentActivity.class.getName(), target(chosen));
        // The picked class's code is handed to the student chooser.
        assertEquals("cls002", chosen.getStringExtra("extra_class_code"));

        // Built from the very intent the class chooser started, so it carries the class code and
        // the flow still ends at the health record.
        ChooseStudentActivity students = Robolectric.buildActivity(ChooseStudentActivity.class, chosen).setup().get();
        ListView lvStudents = (ListView) students.findViewById(R.id.lv_students);
        // That class has one student.
        TestSupport.waitUntil(() -> lvStudents.getCount() == 1);
        ((EditText) students.findViewById(R.id.et_search)).setText("李");
        // A name matching no student empties the list.
        assertEquals(0, lvStudents.getCount());
        ((EditText) students.findViewById(R.id.et_search)).setText("小华");
        // Position 0 is the one match left by the second search.
        lvStudents.performItemClick(null, 0, 0);
        Intent record = shadowOf(students).getNextStartedActivity();
        assertEquals(HealthRecordActivity.class.getName(), target(record));
        // The student code is what the record screen gets to load that child.
        assertEquals("stu003", record.getStringExtra("extra_student_code"));
    }

    // a teacher's student list is the own class (no class code: SP childclasscode)
    @Test
    public void teacherChoosesStudentOfOwnClass() {
        TestSupport.loginAs("13800000002", "teacher123");
        Intent intent = new Intent(app, ChooseStudentActivity.class).putExtra("extra_module", SchoolFragment.HANDCRAFT);
        ChooseStudentActivity students = Robolectric.buildActivity(ChooseStudentActivity.class, intent).setup().get();
        ListView lvStudents = (ListView) students.findViewById(R.id.lv_students);
        // Two students in the teacher's class.
        TestSupport.waitUntil(() -> lvStudents.getCount() == 2);
        // The second row is picked, which is why the expected code is stu002.
        lvStudents.performItemClick(null, 1, 1);
        Intent record = shadowOf(students).getNextStartedActivity();
        assertEquals(HandcraftActivity.class.getName(), target(record));
        assertEquals("stu002", record.getStringExtra("extra_student_code"));
    }

    // choose a weekday, view its recipes (3069), add (3070), modify (3071) and delete (3072) one
    @Test
    public void weekdayRecipesAddModifyDelete() {
        TestSupport.loginAs("13800000001", "admin123");
        // The weekday chooser needs no extras.
        ChooseWeekdayActivity choose = Robolectric.buildActivity(ChooseWeekdayActivity.class).setup().get();
        ((ListView) choose.findViewById(R.id.lv_weekdays)).performItemClick(null, 0, 0);
        Intent day = shadowOf(choose).getNextStartedActivity();
        // Position 0 carries weekday code "1", which also sets the title checked below.
        assertEquals("1", day.getStringExtra("extra_week_day_code"));
        WeekdayRecipesActivity recipes = Robolectric.buildActivity(WeekdayRecipesActivity.class, day).setup().get();
        assertEquals("星期一食谱", ((TextView) recipes.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) recipes.findViewById(R.id.lv_day_recipes);
        // The seed has two sections for this day.
        TestSupport.waitUntil(() -> list.getCount() == 2);
        assertEquals("早餐", row(list, 0, R.id.tv_section_name).getText().toString());

        // add: the sections still free are offered; pick 早点
        recipes.findViewById(R.id.tv_add_recipes).performClick();
        // The add screen is started for a result, so it is read from the for-result record; its
        // intent then builds AddRecipesActivity.
        Intent add = shadowOf(recipes).getNextStartedActivityForResult().intent;
        AddRecipesActivity adding = Robolectric.buildActivity(AddRecipesActivity.class, add).setup().get();
        adding.findViewById(R.id.tv_edit).performClick();
        // Saving before a type is chosen gives this toast and does not finish the screen.
        assertEquals(app.getString(R.string.please_choose_recipes_type), ShadowToast.getTextOfLatestToast());
        adding.findViewById(R.id.ll_choose_recipes_type).performClick();
        // Item 0 of the type dialog is the first section not yet used that day.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) adding.findViewById(R.id.et_recipes_detail)).setText("豆浆、包子");
        adding.findViewById(R.id.tv_edit).performClick();
        // The screen finishes only after the server accepts the save.
        TestSupport.waitUntil(adding::isFinishing);
        // Separately built activities are not linked by Robolectric, so the child's result intent
        // is handed to the parent by hand; that onActivityResult is what makes the list reload.
        shadowOf(recipes).receiveResult(add, Activity.RESULT_OK, shadowOf(adding).getResultIntent());
        // The new section is appended, landing at position 2 of three.
        TestSupport.waitUntil(() -> list.getCount() == 3);
        assertEquals("早点", row(list, 2, R.id.tv_section_name).getText().toString());
        assertEquals("豆浆、包子", row(list, 2, R.id.tv_recipes_detail).getText().toString());

        // modify the new one
        row(list, 2, R.id.tv_edit_recipes).performClick();
        // The row's edit button also opens AddRecipesActivity for a result.
        Intent modify = shadowOf(recipes).getNextStartedActivityForResult().intent;
        AddRecipesActivity modifying = Robolectric.buildActivity(AddRecipesActivity.class, modify).setup().get();
        ((EditText) modifying.findViewById(R.id.et_recipes_detail)).setText("牛奶、包子");
        modifying.findViewById(R.id.tv_edit).performClick();
        TestSupport.waitUntil(modifying::isFinishing);
        shadowOf(recipes).receiveResult(modify, Activity.RESULT_OK, shadowOf(modifying).getResultIntent());
        // The count stays 3 after a modify, so the wait is on the row's text instead.
        TestSupport.waitUntil(() -> row(list, 2, R.id.tv_recipes_detail).getText().toString().equals("牛奶、包子"));

        // delete it
        row(list, 2, R.id.tv_delete_recipes).performClick();
        // Delete acts on click with no confirmation, and the list drops back to two.
        TestSupport.waitUntil(() -> list.getCount() == 2);
        assertEquals(app.getString(R.string.delete_recipes_success), ShadowToast.getTextOfLatestToast());
        // Both the added and the modified details contain the same word, so this proves neither
        // version is left in the server's recipes.
        assertFalse(SchoolServer.state().optJSONArray("recipes").toString().contains("包子"));
    }

    /**
     * getView with a null convert view inflates a new row bound to current data; clicks on that
     * detached row still reach the adapter's listeners, which is how the edit and delete buttons
     * are pressed.
     */
    private static TextView row(ListView list, int position, int id) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    // class (3030), week (3042), day (3043) and lesson (3044), then PublishActivity type 4 with them
    @Test
    public void prePublishAssignmentPicksClassWeekDayLesson() {
        TestSupport.loginAs("13800000002", "teacher123");
        Intent intent = new Intent(app, PrePublishAssignmentActivity.class).putExtra("extra_publish_name", "发布作业");
        PrePublishAssignmentActivity pre = Robolectric.buildActivity(PrePublishAssignmentActivity.class, intent).setup().get();
        // Four filter groups in order: class, week, day and lesson.
        ExpandableListView filter = (ExpandableListView) pre.findViewById(R.id.elv_filter);
        ExpandableListAdapter adapter = filter.getExpandableListAdapter();
        pre.findViewById(R.id.tv_edit).performClick();
        // Continuing before every group is picked gives this toast and starts nothing.
        assertEquals(app.getString(R.string.select_infos), ShadowToast.getTextOfLatestToast());
        // Child index chosen in each group; traced to the codes at the end: class 0 is cls001,
        // week 1 is w02, day 2 is "3", lesson 1 is s2.
        int[] picks = {0, 1, 2, 1};
        for (int group = 0; group < 4; group++) {
            final int g = group;
            // Each group's choices come from a server reply, so the loop waits for them group by
            // group.
            TestSupport.waitUntil(() -> adapter.getChildrenCount(g) > 0);
            adapter.getChildView(g, picks[g], false, null, filter).performClick();
            View row = adapter.getGroupView(g, false, null, filter);        // shows the pick; recycled for a group not yet picked
            // Group g's row is passed as the convert view for group g+1, so an empty tip shows the
            // adapter resets that field instead of keeping g's pick; group 3 has no next group,
            // hence g < 3.
            if (g < 3) assertEquals("", ((TextView) adapter.getGroupView(g + 1, false, row, filter).findViewById(R.id.tv_tip)).getText().toString());
        }
        // With all four picked, the same button now starts the publish screen.
        pre.findViewById(R.id.tv_edit).performClick();
        Intent publish = shadowOf(pre).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), target(publish));
        assertEquals(4, publish.getIntExtra("extra_publish_type", 0));
        assertFalse(publish.hasFileDescriptors());     // the system refuses an intent that claims file descriptors
        // The four picks arrive as SpinnerItem parcelables in group order.
        Parcelable[] params = publish.getParcelableArrayExtra("extra_pre_publish_assignment_params");
        String[] codes = {"cls001", "w02", "3", "s2"};
        for (int i = 0; i < 4; i++) {
            assertEquals(codes[i], ((SpinnerItem) params[i]).getCode());
        }
        // The pre-publish screen closes once it has handed over.
        assertTrue(pre.isFinishing());
    }

    // the cameras of my class (3091); one opens in the video player
    @Test
    public void realTimeMonitorListsClassCamerasAndOpensOne() {
        TestSupport.loginAs("13800000003", "parent123");
        RealTimeMonitorActivity monitor = Robolectric.buildActivity(RealTimeMonitorActivity.class).setup().get();
        ListView cameras = (ListView) monitor.findViewById(R.id.lv_cameras);
        // The parent's class has two cameras.
        TestSupport.waitUntil(() -> cameras.getCount() == 2);
        assertEquals("户外活动区", ((TextView) cameras.getAdapter().getView(1, null, cameras).findViewById(R.id.tv_title)).getText().toString());
        cameras.performItemClick(null, 1, 1);
        Intent play = shadowOf(monitor).getNextStartedActivity();
        // Playing is handed off as an ACTION_VIEW intent, so its URL is checked rather than a
        // target class.
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString().endsWith("/video/camera/cls001-2"));
    }
}
