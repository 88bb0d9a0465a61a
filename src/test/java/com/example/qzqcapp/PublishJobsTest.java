/*
 * Robolectric tests that drive PublishActivity through each publish type against the local
 * SchoolServer, then read the server's JSON state to check what arrived. Each test logs in through
 * TestSupport, opens the activity with open(), fills the title and content fields and clicks the
 * send view. It then waits for a toast before inspecting the last entry of the matching server
 * list. Pictures come from LocalImages, either ticked in LocalAlbumDetailActivity and handed back
 * through AlbumJobsTest.deliver, or written to the capture path before a faked camera result.
 * money() reads the activity's balance by reflection, and chooseOption() clicks an entry of the
 * latest dialog.
 */
package com.example.qzqcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.example.qzqcapp.activity.LocalAlbumDetailActivity;
import com.example.qzqcapp.activity.PublishActivity;
import com.example.qzqcapp.model.SpinnerItem;
import com.example.qzqcapp.model.SpinnerItem.SpinnerType;
import com.example.qzqcapp.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {
    /**
     * Used to build intents and to resolve string resources, so expected toast texts match
     * whatever the app's resources hold.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Both helpers run before every test, so the server and the local image store are in place
        // before any activity is opened.
        TestSupport.serve();
        LocalImages.install();
    }

    /** A school post with a picture from the phone's album and one from the camera, uploaded first. */
    @Test
    public void schoolPostWithPickedAndCapturedImagesLandsInTheCircle() throws Exception {
        // Later assertions expect this account's posts to carry schoolcode sch001 and openid
        // oid-admin-001.
        TestSupport.loginAs("13800000001", "admin123");
        LocalImages.add("Camera", "older.png");
        LocalImages.add("Camera", "newest.png");
        ActivityController<PublishActivity> controller = open(PublishActivity.PUBLISH_SCHOOL_POST, null);
        PublishActivity publish = controller.get();
        GridView grid = publish.findViewById(R.id.gv_images);

        // the "add" cell, then "album": the picker shows the latest pictures, the user ticks the newest
        grid.performItemClick(null, 0, 0);
        chooseOption(1);
        // Robolectric records the picker intent instead of launching it, so the test builds the
        // picker itself from that intent.
        Intent pick = shadowOf(publish).getNextStartedActivity();
        LocalAlbumDetailActivity picker = Robolectric.buildActivity(LocalAlbumDetailActivity.class, pick).setup().get();
        GridView images = picker.findViewById(R.id.gv_images);
        assertEquals(2, images.getAdapter().getCount());
        // The grid creates no child views under Robolectric until populated, and getChildAt would
        // return null without this.
        shadowOf(images).populateItems();
        images.getChildAt(0).performClick();
        picker.findViewById(R.id.btn_ok).performClick();
        // The OK button answers with an intent, which deliver hands to the publish controller as
        // the picker's result.
        Intent back = shadowOf(picker).getNextStartedActivity();
        AlbumJobsTest.deliver(controller, back);
        assertEquals(2, grid.getAdapter().getCount());    // one picture and the "add" cell

        // the "add" cell again, then "camera": the camera writes its picture where it was told
        grid.performItemClick(null, 1, 1);
        chooseOption(0);
        Intent capture = shadowOf(publish).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The result below carries no data, so the activity must find the image at the capture
        // URI; writing it there first is what raises the count from 2 to 3.
        LocalImages.write(new File(FileUtil.getCapturedImageUri().getPath()));
        shadowOf(publish).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(3, grid.getAdapter().getCount());

        ((EditText) publish.findViewById(R.id.et_content)).setText("运动会照片");
        publish.findViewById(R.id.tv_edit).performClick();
        // The server state already holds one school post, as the refusal test's count of 1 shows,
        // so a length of 2 means this post arrived at index 1.
        TestSupport.waitUntil(() -> SchoolServer.state().optJSONArray("schoolposts").length() == 2);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        JSONObject post = SchoolServer.state().getJSONArray("schoolposts").getJSONObject(1);
        assertEquals("sch001", post.getString("schoolcode"));
        assertEquals("oid-admin-001", post.getString("openid"));
        String html = post.getString("schccon");
        assertTrue(html, html.startsWith("<p class=\"cgcontent\">运动会照片</p>"));
        // Captures the src of each img tag; one comes from the album pick and one from the camera,
        // hence the count of 2.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
        int count = 0;
        while (img.find()) {    // each picture is stored on the server, where the circle page loads it from
            HttpURLConnection conn = (HttpURLConnection) new URL(img.group(1)).openConnection();
            assertEquals(200, conn.getResponseCode());
            count++;
        }
        assertEquals(2, count);
        assertEquals(app.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        // A successful send empties the picture list, leaving only the add cell.
        assertEquals(1, grid.getAdapter().getCount());    // the form is cleared
    }

    /** An image the server refuses is left out, and the post keeps the other one. */
    @Test
    public void aRefusedImageIsLeftOutOfThePost() throws Exception {
        TestSupport.loginAs("13800000001", "admin123");
        LocalImages.add("Camera", "one.png");
        LocalImages.add("Camera", "two.png");
        ActivityController<PublishActivity> controller = open(PublishActivity.PUBLISH_SCHOOL_POST, null);
        ((GridView) controller.get().findViewById(R.id.gv_images)).performItemClick(null, 0, 0);
        chooseOption(1);
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        LocalAlbumDetailActivity picker = Robolectric.buildActivity(LocalAlbumDetailActivity.class, pick).setup().get();
        GridView images = picker.findViewById(R.id.gv_images);
        shadowOf(images).populateItems();
        images.getChildAt(0).performClick();
        images.getChildAt(1).performClick();
        picker.findViewById(R.id.btn_ok).performClick();
        AlbumJobsTest.deliver(controller, shadowOf(picker).getNextStartedActivity());
        // Set after both pictures are picked and before sending, so it only affects the uploads
        // made during submit.
        SchoolServer.state().put("uploadReply", "[{\"msg\":\"error\"}]");    // the first upload is refused
        submit(controller.get(), "", "运动会照片");
        // Splitting on "<img " yields one more piece than there are tags, so 2 pieces means
        // exactly 1 picture was kept.
        assertEquals(1, last("schoolposts").getString("schccon").split("<img ").length - 1);
    }

    /** The other types: each sends its own request, and the post lands in the list its page shows. */
    @Test
    public void eachTypeLandsInItsList() throws Exception {
        TestSupport.loginAs("13800000003", "parent123");
        // 1 parenting question: its tags (3037) and the user's money (3056) come first; the reward is paid from it
        PublishActivity question = open(PublishActivity.PUBLISH_PARENTING_QUESTION, null).get();
        Spinner tags = question.findViewById(R.id.sp_tags);
        // Both loads are asynchronous; the form is ready only once the 3 tag entries and the
        // balance of 50 have arrived.
        TestSupport.waitUntil(() -> tags.getCount() == 3 && money(question) == 50f);
        tags.setSelection(1);
        ((Spinner) question.findViewById(R.id.sp_reward)).setSelection(2);
        submit(question, "孩子不爱睡午觉", "中午总是不肯睡。");
        JSONObject q = last("questions");
        assertEquals("孩子不爱睡午觉", q.getString("infotitle"));
        // Tag position 1 is expected to be sent as column id 2, and reward position 2 as the
        // amount 20.
        assertEquals("2", q.getString("infocolumnid"));
        assertEquals("20", q.getString("questionsmoney"));
        // users[3] is this parent, whose balance drops from 50 by the 20 reward to 30.
        assertEquals(30, SchoolServer.state().getJSONArray("users").getJSONObject(3).getDouble("money"), 0);

        // 5 feedback
        submit(open(PublishActivity.PUBLISH_FEEDBACK, null).get(), "接送建议", "希望延长接送时间。");
        // The feedback is stored under the parent's openid as backpeople.
        assertEquals("oid-parent-001", last("feedbacks").getString("backpeople"));
        assertTrue(last("feedbacks").getString("fbcon").contains("希望延长接送时间。"));

        // 6 handcraft, with a picture from the camera
        PublishActivity handcraft = open(PublishActivity.PUBLISH_HANDCRAFT, null).get();
        ((GridView) handcraft.findViewById(R.id.gv_images)).performItemClick(null, 0, 0);
        // Entry 0 of the choice dialog is the camera, entry 1 the album.
        chooseOption(0);
        Intent capture = shadowOf(handcraft).getNextStartedActivity();
        LocalImages.write(new File(FileUtil.getCapturedImageUri().getPath()));
        shadowOf(handcraft).receiveResult(capture, Activity.RESULT_OK, null);
        submit(handcraft, "树叶贴画", "秋天的树叶。");
        assertEquals("树叶贴画", last("handcrafts").getString("ptname"));
        assertEquals("stu001", last("handcrafts").getString("stucode"));
        // The uploaded picture is referenced by its address on the local test server.
        assertTrue(last("handcrafts").getString("ptcon").contains("<img src=\"http://127.0.0.1:18731/files/upload/"));

        // 7 forum post, in the section it was opened from (3050 lists the sections)
        Intent section = new Intent().putExtra("extra_post_type_id", "37");
        PublishActivity forum = open(PublishActivity.PUBLISH_DZ_POST, section).get();
        // The section list must have loaded its 2 entries before sending.
        TestSupport.waitUntil(() -> ((Spinner) forum.findViewById(R.id.sp_tags)).getCount() == 2);
        submit(forum, "亲子运动会", "周六一起来玩。");
        assertEquals("37", last("dzposts").getString("fid"));
        assertEquals("亲子运动会", last("dzposts").getString("subject"));

        // 4 homework, for the class, week, day and lesson chosen before
        TestSupport.loginAs("13800000002", "teacher123");
        // The four items arrive as one array extra, and the assertion below expects their codes in
        // the order class, week, day, lesson. They map to schoolclasscode, cyclecode, weekcode and
        // sectioncode, so w02 lands in cyclecode and day 3 in weekcode.
        Intent params = new Intent().putExtra("extra_pre_publish_assignment_params", new SpinnerItem[]{
                new SpinnerItem(SpinnerType.CLASS, "大一班", "cls001"), new SpinnerItem(SpinnerType.WEEK, "第二周", "w02"),
                new SpinnerItem(SpinnerType.DAY, "星期三", "3"), new SpinnerItem(SpinnerType.LESSON, "第一节 语言", "s1")});
        submit(open(PublishActivity.PUBLISH_ASSIGNMENT, params).get(), "讲故事", "给家人讲一个故事。");
        JSONObject homework = last("assignments");
        assertEquals("讲故事", homework.getString("ctname"));
        assertEquals("cls001 w02 3 s1", homework.getString("schoolclasscode") + " " + homework.getString("cyclecode")
                + " " + homework.getString("weekcode") + " " + homework.getString("sectioncode"));

        // 3 class post by the admin, who picks the class from the school's classes (3030)
        TestSupport.loginAs("13800000001", "admin123");
        PublishActivity classPost = open(PublishActivity.PUBLISH_CLASS_POST, null).get();
        Spinner classes = classPost.findViewById(R.id.sp_class);
        // Waits for the 2 class entries; selecting position 1 is expected to send cls002.
        TestSupport.waitUntil(() -> classes.getCount() == 2);
        classes.setSelection(1);
        // An empty title is accepted for class posts, as it is for school posts above.
        submit(classPost, "", "中二班的绘画作品。");
        assertEquals("cls002", last("classposts").getString("classcode"));
        assertEquals("oid-admin-001", last("classposts").getString("openid"));
    }

    /** An empty post is refused before anything is sent, and so is a reward above the user's money. */
    @Test
    public void emptyOrUnaffordablePostIsRefused() throws Exception {
        TestSupport.loginAs("13800000003", "parent123");
        PublishActivity post = open(PublishActivity.PUBLISH_SCHOOL_POST, null).get();
        ((EditText) post.findViewById(R.id.et_content)).setText("  ");
        post.findViewById(R.id.tv_edit).performClick();
        assertEquals(app.getString(R.string.incomplete_info), ShadowToast.getTextOfLatestToast());

        PublishActivity question = open(PublishActivity.PUBLISH_PARENTING_QUESTION, null).get();
        TestSupport.waitUntil(() -> ((Spinner) question.findViewById(R.id.sp_tags)).getCount() == 3 && money(question) == 50f);
        ((Spinner) question.findViewById(R.id.sp_reward)).setSelection(6);
        ((EditText) question.findViewById(R.id.et_title)).setText("孩子咳嗽");
        ((EditText) question.findViewById(R.id.et_content)).setText("咳了三天。");
        question.findViewById(R.id.tv_edit).performClick();
        assertEquals(app.getString(R.string.tip_not_enough_money, 50f), ShadowToast.getTextOfLatestToast());

        // Both lists still hold only their initial entry, so neither refused form sent anything.
        assertEquals(1, SchoolServer.state().getJSONArray("schoolposts").length());
        assertEquals(1, SchoolServer.state().getJSONArray("questions").length());
    }

    /** The balance (3056) is answered with an error: the question form stays, counting no money. */
    @Test
    public void questionFormStaysWhenTheBalanceIsRefused() throws Exception {
        TestSupport.loginAs("13800000003", "parent123");
        // Removing this parent makes the balance request fail, while the tag request still
        // succeeds.
        SchoolServer.state().getJSONArray("users").remove(3);      // the server no longer knows the user
        PublishActivity question = open(PublishActivity.PUBLISH_PARENTING_QUESTION, null).get();
        TestSupport.waitUntil(() -> ((Spinner) question.findViewById(R.id.sp_tags)).getCount() == 3);
        ((EditText) question.findViewById(R.id.et_title)).setText("孩子咳嗽");
        ((EditText) question.findViewById(R.id.et_content)).setText("咳了三天。");
        // Clears earlier toasts so the wait below only sees the answer to this send.
        ShadowToast.reset();
        question.findViewById(R.id.tv_edit).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
        // The balance field keeps its default of 0 when the balance is refused.
        assertEquals(0f, money(question), 0);
    }

    /**
     * Builds a PublishActivity intent and runs setup(), which takes the activity through create,
     * start and resume before returning the controller.
     */
    private ActivityController<PublishActivity> open(int type, Intent extras) {
        Intent intent = new Intent(app, PublishActivity.class);
        if (extras != null) {
            // Extras are copied first, so the fixed keys put below win over any key of the same
            // name in them.
            intent.putExtras(extras);
        }
        intent.putExtra("extra_publish_type", type).putExtra("extra_publish_name", app.getString(R.string.publish))
                .putExtra("extra_need_refresh_after_back", true);
        return Robolectric.buildActivity(PublishActivity.class, intent).setup();
    }

    /** Fills in the form, sends it, and waits for the answer. */
    private void submit(PublishActivity activity, String title, String content) {
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_content)).setText(content);
        // Clears the previous toast; otherwise the wait would pass at once on a toast left by an
        // earlier send.
        ShadowToast.reset();
        activity.findViewById(R.id.tv_edit).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed send fails the test here, so callers can read the server state right after
        // submit returns.
        assertEquals(app.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the newest entry of the named server list; on an empty list the index is -1 and
     * getJSONObject throws.
     */
    private static JSONObject last(String list) throws Exception {
        JSONArray array = SchoolServer.state().getJSONArray(list);
        return array.getJSONObject(array.length() - 1);
    }

    /** The balance PublishActivity got from 3056. */
    private static float money(PublishActivity activity) {
        try {
            // The field is looked up on PublishActivity itself and read as a float; a missing or
            // differently typed field raises a reflective error.
            Field money = PublishActivity.class.getDeclaredField("money");
            money.setAccessible(true);
            return money.getFloat(activity);
        } catch (ReflectiveOperationException e) {
            // Wrapping the error as an AssertionError fails the test without making callers
            // declare checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** Clicks an entry of the camera / album choice dialog. */
    static void chooseOption(int index) {
        // The dialog's content view holds one container whose children are the choices in display
        // order, so index picks the entry to click.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(index).performClick();
    }
}
