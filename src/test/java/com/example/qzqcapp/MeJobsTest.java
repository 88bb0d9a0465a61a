/*
 * Robolectric tests for the user's own screens reached from MainActivity's sliding menu, run
 * against the JSON state that SchoolServer.state exposes. Most tests log in through
 * TestSupport.loginAs, build MainActivity, click a menu item and follow each started screen with
 * next, which also checks that the right activity was started. returnResult hands a finished
 * screen's result back to the screen that opened it. Rows are found by the text they show,
 * searched through each view the adapter builds. Server effects are checked, and sometimes set up
 * or broken, by editing that JSON state directly.
 */
package com.example.qzqcapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.example.qzqcapp.activity.ChatActivity;
import com.example.qzqcapp.activity.ChooseAddressInfoActivity;
import com.example.qzqcapp.activity.FeedbackActivity;
import com.example.qzqcapp.activity.LocalAlbumDetailActivity;
import com.example.qzqcapp.activity.MainActivity;
import com.example.qzqcapp.activity.ModifyNickNameActivity;
import com.example.qzqcapp.activity.ModifyRealNameActivity;
import com.example.qzqcapp.activity.MyAddressActivity;
import com.example.qzqcapp.activity.MyCollectionActivity;
import com.example.qzqcapp.activity.MyCollectionDetailActivity;
import com.example.qzqcapp.activity.MyCollectionSubActivity;
import com.example.qzqcapp.activity.MyInfoActivity;
import com.example.qzqcapp.activity.MySchoolActivity;
import com.example.qzqcapp.activity.MySubscribeSubActivity;
import com.example.qzqcapp.activity.MySubscriptionActivity;
import com.example.qzqcapp.activity.ParentFeedbackActivity;
import com.example.qzqcapp.activity.ParentFeedbackDetailActivity;
import com.example.qzqcapp.activity.PublishActivity;
import com.example.qzqcapp.model.CollectType;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.util.Config;
import com.example.qzqcapp.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import server.SchoolServer;

/** My info, my school, my collection, my subscription, parent feedback, chat. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * Set by fromMenu to the latest MainActivity built, so a test can check that screen after work
     * done in screens opened from it; it stays null in tests that never call fromMenu.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
    }

    /** Logs in and opens a screen from MainActivity's sliding menu. */
    private <T extends Activity> T fromMenu(String account, String password, int menuId, Class<T> type) {
        TestSupport.loginAs(account, password);
        // MainActivity is built with no intent right after login, so LoadingActivity is not run.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(menuId).performClick();
        return next(main, type);
    }

    /** Builds the activity that `from` started last, which must be of the given type. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails unless from's recorded start names exactly that class, then runs the new activity
        // through Robolectric's full setup lifecycle.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void clickItem(ListView list, int position) {
        // A real row view is built from the adapter, and the position is passed as the row id too,
        // so listeners that read either see the same number.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The position of the row that shows the given text. */
    private static int position(AdapterView<?> list, String text) {
        // Rows are built fresh with no recycled view, so rows off screen are searched as well; the
        // first match wins, and no match throws AssertionError, which tests use as a check that
        // the text is shown.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) return i;
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Searches depth first: a TextView, EditText included, whose text equals the given text
     * exactly matches; otherwise each child of a ViewGroup is searched.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the live JSON object for the user, so a test can both read what the server stored
     * and change it; null when no user has that openid.
     */
    private static JSONObject serverUser(String openid) throws Exception {
        JSONArray users = SchoolServer.state().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("openid").equals(openid)) return users.getJSONObject(i);
        }
        return null;
    }

    // ------------------------------------------------------------------ my info

    @Test
    public void myInfoHeadIsPickedUploadedAndKept() throws Exception {
        // The provider must be installed before any picture is added and before the album picker
        // queries it.
        LocalImages.install();
        // The head file's path is taken up front; its existence is what the waits below detect.
        File head = FileUtil.getDownloadHeadFile();
        MyInfoActivity info = fromMenu("13800000003", "parent123", R.id.tv_my_info, MyInfoActivity.class);
        ListView rows = info.findViewById(R.id.lv_my_info);
        JSONObject user = serverUser("oid-parent-001");

        // the camera: the picture is uploaded, 1014 stores its URL, and the head file is that picture
        clickItem(rows, position(rows, info.getString(R.string.my_head)));
        // Option 0 of the head dialog leads to the camera here, option 1 to the local albums
        // further down.
        PublishJobsTest.chooseOption(0);
        Intent capture = shadowOf(info).getNextStartedActivity();
        // The PNG is written to the path the app gave the camera before the result comes back, as
        // a camera would do.
        LocalImages.write(new File(FileUtil.getCapturedImageUri().getPath()));
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        // The upload and the head download run off the main thread, so the test waits for the
        // file.
        TestSupport.waitUntil(() -> head.exists());
        String url = user.getString("imageurl");
        // The stored URL is the failure message, so a wrong prefix shows what was stored.
        assertTrue(url, url.startsWith("upload/"));
        // The picture is fetched back from Config.IMAGE_FILE plus the stored URL, and the head
        // file must hold the same bytes.
        byte[] picture = new URL(Config.IMAGE_FILE + url).openStream().readAllBytes();
        assertArrayEquals(picture, Files.readAllBytes(head.toPath()));

        // the local albums, refused by 1014 (no such user any more): the old head stays
        user.put("username", "13800009999");
        // Only added pictures get a row, not the camera file written above, so this one is the
        // first grid cell.
        LocalImages.add("Camera", "other.png");
        clickItem(rows, position(rows, info.getString(R.string.my_head)));
        PublishJobsTest.chooseOption(1);
        Intent pick = shadowOf(info).getNextStartedActivity();
        LocalAlbumDetailActivity picker = Robolectric.buildActivity(LocalAlbumDetailActivity.class, pick).setup().get();
        // The picker is told which activity called it, as when it is started for a result.
        shadowOf(picker).setCallingActivity(info.getComponentName());
        GridView images = picker.findViewById(R.id.gv_images);
        // populateItems makes the grid build its child views, which getChildAt needs.
        shadowOf(images).populateItems();
        images.getChildAt(0).performClick();
        picker.findViewById(R.id.btn_ok).performClick();
        // Idling lets the OK click's work finish before the picker is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        // Clearing the toast makes the wait below stop only on a toast caused by this result.
        ShadowToast.reset();
        // The picker's own result code is handed back with no data intent.
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(info.getString(R.string.upload_image_failed), ShadowToast.getTextOfLatestToast());
        // The failed upload leaves both the server's URL and the local head file unchanged.
        assertEquals(url, user.getString("imageurl"));
        assertArrayEquals(picture, Files.readAllBytes(head.toPath()));

        // an upload reply without msg: the upload failed, and the head stays
        SchoolServer.state().put("uploadReply", "[{\"msg\":null}]");
        clickItem(rows, position(rows, info.getString(R.string.my_head)));
        PublishJobsTest.chooseOption(0);
        capture = shadowOf(info).getNextStartedActivity();
        LocalImages.write(new File(FileUtil.getCapturedImageUri().getPath()));
        // Cleared again so the wait below cannot stop on the earlier failure toast.
        ShadowToast.reset();
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(info.getString(R.string.upload_image_failed), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(picture, Files.readAllBytes(head.toPath()));

        // log-in brings the user's own head: none for another user, then the first user's picture again
        ListView others = fromMenu("13800000004", "parent123", R.id.tv_my_info, MyInfoActivity.class)
                .findViewById(R.id.lv_my_info);
        // The other parent has no head, so their row shows the default_head drawable.
        ImageView shown = others.getAdapter().getView(position(others, info.getString(R.string.my_head)), null, others)
                .findViewById(R.id.iv_head);
        assertEquals(R.drawable.default_head, shadowOf(shown.getDrawable()).getCreatedFromResId());
        // Logging back in as the first parent must leave the head file holding the first picture's
        // bytes.
        fromMenu("13800000003", "parent123", R.id.tv_my_info, MyInfoActivity.class);
        TestSupport.waitUntil(head::exists);
        assertArrayEquals(picture, Files.readAllBytes(head.toPath()));
    }

    @Test
    public void myInfoSavesNickNameRealNameAndAddress() throws Exception {
        MyInfoActivity info = fromMenu("13800000003", "parent123", R.id.tv_my_info, MyInfoActivity.class);
        ListView rows = info.findViewById(R.id.lv_my_info);

        clickItem(rows, position(rows, info.getString(R.string.my_nickname)));
        ModifyNickNameActivity nick = next(info, ModifyNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.et_nick_name)).setText("明明的爸爸");
        nick.findViewById(R.id.ib_save).performClick();
        // Saving finishes the screen only after the change went through.
        TestSupport.waitUntil(nick::isFinishing);
        assertEquals(nick.getString(R.string.modify_nickname_success), ShadowToast.getTextOfLatestToast());
        position(rows, "明明的爸爸");     // the row shows it

        clickItem(rows, position(rows, info.getString(R.string.my_realname)));
        ModifyRealNameActivity real = next(info, ModifyRealNameActivity.class);
        ((EditText) real.findViewById(R.id.et_nick_name)).setText("李国");
        // The real name screen keeps its text in a field whose id is et_nick_name.
        real.findViewById(R.id.ib_save).performClick();
        TestSupport.waitUntil(real::isFinishing);

        clickItem(rows, position(rows, info.getString(R.string.my_address)));
        MyAddressActivity address = next(info, MyAddressActivity.class);
        // The region is chosen in one screen by three clicks, each of which must replace the list
        // with the next level's names before the next name is searched.
        address.findViewById(R.id.ll_province_city_area).performClick();
        ChooseAddressInfoActivity choose = next(address, ChooseAddressInfoActivity.class);
        ListView regions = choose.findViewById(R.id.lv_data);
        for (String name : new String[]{"福建省", "泉州市", "丰泽区"}) {
            clickItem(regions, position(regions, name));
        }
        // The region screen has finished; its result goes back to MyAddressActivity before the
        // street is picked in a second pass.
        returnResult(choose, address);
        address.findViewById(R.id.ll_street).performClick();
        choose = next(address, ChooseAddressInfoActivity.class);
        regions = choose.findViewById(R.id.lv_data);
        clickItem(regions, position(regions, "东湖街道"));
        returnResult(choose, address);
        ((EditText) address.findViewById(R.id.et_detail)).setText("东湖路9号");
        address.findViewById(R.id.btn_modify_address).performClick();
        TestSupport.waitUntil(address::isFinishing);

        // Both sides are checked: UserInfo keeps the district name and the street code, while the
        // server entry keeps the district code and the street name.
        UserInfo user = UserInfo.getInstance();
        assertEquals("明明的爸爸", user.getNickName());
        assertEquals("李国", user.getRealName());
        assertEquals("丰泽区", user.getResideDist());
        assertEquals("350503001", user.getResideStreetCode());
        JSONObject u = serverUser("oid-parent-001");
        assertEquals("明明的爸爸", u.getString("nikename"));
        assertEquals("李国", u.getString("realname"));
        assertEquals("350503", u.getString("residedistcode"));
        assertEquals("东湖街道", u.getString("residestreet"));
        assertEquals("东湖路9号", u.getString("address"));
    }

    private static void returnResult(Activity from, Activity to) {
        // Requires from to be finishing, then hands its result code and intent to to as the answer
        // to to's latest start for result, so to's result callback runs as on a device.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void nickNameTooLongUnchangedOrNullIsRefusedAndServerErrorKeepsIt() throws Exception {
        TestSupport.loginAs("13800000003", "parent123");
        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        EditText name = nick.findViewById(R.id.et_nick_name);
        // Each pair is an input and the name of the toast string it must give: eleven characters,
        // an empty name, the current nickname unchanged, and the literal text null.
        String[][] refused = {{"一二三四五六七八九十百", "tip_nick_name_max_min_length"},
                {"", "tip_nick_name_max_min_length"}, {"明明爸爸", "tip_nick_name_not_changed"},
                {"null", "tip_nick_name_not_allow_null"}};
        for (String[] r : refused) {
            name.setText(r[0]);
            nick.findViewById(R.id.ib_save).performClick();
            // The toast is looked up by resource name, which lets the table hold names instead of
            // ids.
            int tip = nick.getResources().getIdentifier(r[1], "string", nick.getPackageName());
            assertEquals(nick.getString(tip), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused inputs may finish the screen.
        assertFalse(nick.isFinishing());

        serverUser("oid-parent-001").put("openid", "gone");  // the server no longer knows the user
        name.setText("新昵称");
        nick.findViewById(R.id.ib_save).performClick();
        // The refusal comes back from the server, so the test waits for the failed toast.
        TestSupport.waitUntil(() -> nick.getString(R.string.modify_nickname_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nick.isFinishing());
        // The local nickname is only changed after the server accepts it.
        assertEquals("明明爸爸", UserInfo.getInstance().getNickName());
    }

    @Test
    public void addressWithMissingFieldOrShortTelephoneOrPostcodeIsRefused() throws Exception {
        TestSupport.loginAs("13800000003", "parent123");
        MyAddressActivity address = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        // Each pair is a field and the toast it must give when emptied (the receiver) or cut to
        // its first four characters (telephone, postcode).
        int[][] cases = {{R.id.et_receiver, R.string.please_input_complete_info},
                {R.id.et_telephone, R.string.telephone_length_abnormal}, {R.id.et_zoidac, R.string.postcode_length_abnormal}};
        for (int[] c : cases) {
            EditText field = address.findViewById(c[0]);
            String old = field.getText().toString();
            // Cutting to four characters needs the loaded value to have at least four.
            field.setText(c[0] == R.id.et_receiver ? "" : old.substring(0, 4));
            address.findViewById(R.id.btn_modify_address).performClick();
            assertEquals(address.getString(c[1]), ShadowToast.getTextOfLatestToast());
            // The old value is restored, so in each case only one field is wrong.
            field.setText(old);
        }
        assertFalse(address.isFinishing());
    }

    // ------------------------------------------------------------------ my school

    @Test
    public void mySchoolShowsTheBoundSchool() {
        TestSupport.loginAs("13800000003", "parent123");
        MySchoolActivity school = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
        // Every field comes from the logged-in parent's binding; the user type reads as the
        // student string.
        assertEquals("李小明", text(school, R.id.tv_user_name));
        assertEquals(school.getString(R.string.student), text(school, R.id.tv_user_type));
        assertEquals("开元街道", text(school, R.id.tv_street));
        assertEquals("泉州市实验幼儿园", text(school, R.id.tv_school));
        assertEquals("大一班", text(school, R.id.tv_class));
    }

    @Test
    public void mySchoolBindsAChosenSchoolAndClass() throws Exception {
        MyInfoActivity info = fromMenu("13800000006", "user123", R.id.tv_my_info, MyInfoActivity.class);
        ListView rows = info.findViewById(R.id.lv_my_info);
        clickItem(rows, position(rows, info.getString(R.string.my_school)));
        MySchoolActivity school = next(info, MySchoolActivity.class);
        // Edit mode must be on before binding; binding with nothing chosen gives the select_infos
        // toast.
        school.findViewById(R.id.tv_edit).performClick();
        school.findViewById(R.id.btn_bind_school).performClick();
        assertEquals(school.getString(R.string.select_infos), ShadowToast.getTextOfLatestToast());

        pickStreet(school);
        select(school, R.id.sp_school, "泉州市第二幼儿园");
        Spinner classes = school.findViewById(R.id.sp_class);
        // The class list is filled after the school is chosen; more than one entry means more than
        // the placeholder row.
        TestSupport.waitUntil(() -> classes.getAdapter().getCount() > 1);
        select(school, R.id.sp_class, "小一班");
        ((EditText) school.findViewById(R.id.et_user_name)).setText("周小宝");
        school.findViewById(R.id.btn_bind_school).performClick();
        TestSupport.waitUntil(school::isFinishing);

        assertEquals(school.getString(R.string.bind_school_success), ShadowToast.getTextOfLatestToast());
        JSONObject u = serverUser("oid-user-001");
        // The server entry now holds the chosen class code and the new identity.
        assertEquals(-1, u.getInt("identity"));
        assertEquals("cls101", u.getString("classcode"));
        UserInfo user = UserInfo.getInstance();
        TestSupport.waitUntil(() -> "泉州市第二幼儿园".equals(user.getChildSchoolName()));  // main's receiver fetched it
        assertEquals("小一班", user.getChildClassName());
        assertEquals(-1, user.getIdentity());
        // The menu of the MainActivity kept by fromMenu shows the new school.
        assertEquals("泉州市第二幼儿园", text(main, R.id.tv_menu_school));
        // After binding, the school screen starts MyInfoActivity.
        next(school, MyInfoActivity.class);
    }

    /** A class of the school picked before, or a school and class of the region picked before, are not bound. */
    @Test
    public void mySchoolForgetsTheClassOrSchoolOfAnEarlierChoice() {
        TestSupport.loginAs("13800000006", "user123");
        MySchoolActivity school = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
        school.findViewById(R.id.tv_edit).performClick();
        ((EditText) school.findViewById(R.id.et_user_name)).setText("周小宝");
        Spinner schools = pickStreet(school);
        select(school, R.id.sp_school, "泉州市实验幼儿园");
        Spinner classes = school.findViewById(R.id.sp_class);
        // Waiting for an exact count tells this school's class list apart from the next school's,
        // which has 2.
        TestSupport.waitUntil(() -> classes.getAdapter().getCount() == 3);
        select(school, R.id.sp_class, "大一班");

        select(school, R.id.sp_school, "泉州市第二幼儿园");     // its class list shows the placeholder
        TestSupport.waitUntil(() -> classes.getAdapter().getCount() == 2);
        school.findViewById(R.id.btn_bind_school).performClick();
        assertEquals(school.getString(R.string.select_infos), ShadowToast.getTextOfLatestToast());
        // The class spinner went back to its placeholder, so the first school's class cannot be
        // bound.
        assertEquals(0, classes.getSelectedItemPosition());

        select(school, R.id.sp_class, "小一班");
        select(school, R.id.sp_area, "丰泽区");                 // another region: its school is chosen again
        ShadowToast.reset();
        school.findViewById(R.id.btn_bind_school).performClick();
        assertEquals(school.getString(R.string.select_infos), ShadowToast.getTextOfLatestToast());
        // After a new district is chosen the school spinner is empty, so the earlier school cannot
        // be bound.
        assertEquals(0, schools.getCount());
    }

    // ------------------------------------------------------------------ my collection

    @Test
    public void myCollectionOpensOneAndDeletesSeveralOfAType() throws Exception {
        // Adds one more collection for this parent under tcode 3 before login, so it shows up in
        // the type list fetched when the screen opens.
        SchoolServer.state().getJSONArray("collections").put(new JSONObject().put("collectid", "col9").put("openid",
                "oid-parent-001").put("tcode", "3").put("collectname", "幼儿咳嗽").put("collecturl", "http://127.0.0.1:18731/web/e/cough"));
        MyCollectionActivity collection = fromMenu("13800000003", "parent123", R.id.tv_my_collection, MyCollectionActivity.class);
        ListView types = collection.findViewById(R.id.listview);
        // The type list loads from the server, so the test waits for both types.
        TestSupport.waitUntil(() -> types.getAdapter().getCount() == 2);
        clickItem(types, position(types, collection.getString(R.string.parenting_encyclopedia)));
        MyCollectionSubActivity sub = next(collection, MyCollectionSubActivity.class);
        ListView items = sub.findViewById(R.id.lv_sub_collections);
        assertEquals(2, items.getAdapter().getCount());

        clickItem(items, position(items, "幼儿发烧护理"));
        MyCollectionDetailActivity detail = next(sub, MyCollectionDetailActivity.class);
        // Opening a collection loads its own URL in the detail screen's WebView.
        assertEquals("http://127.0.0.1:18731/web/encyclopedia/fever",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

        sub.findViewById(R.id.tv_edit).performClick();
        // Bulk delete with nothing selected gives a toast and removes nothing.
        sub.findViewById(R.id.tv_bulk_delete).performClick();
        assertEquals(sub.getString(R.string.please_select_items_to_delete), ShadowToast.getTextOfLatestToast());
        // In edit mode a click selects a row rather than opening it.
        clickItem(items, 0);
        clickItem(items, 1);
        sub.findViewById(R.id.tv_bulk_delete).performClick();
        // Both rows go once the server has deleted them; only the other type's collection remains
        // there.
        TestSupport.waitUntil(() -> items.getAdapter().getCount() == 0);
        assertEquals(sub.getString(R.string.cancel_collect_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SchoolServer.state().getJSONArray("collections").length());   // col001 of the other type
        // Going back finishes the sub screen with a result, which makes the type list drop the
        // emptied type.
        sub.onBackPressed();
        returnResult(sub, collection);
        assertEquals(1, types.getAdapter().getCount());
        assertEquals(collection.getString(R.string.online_animation), ((CollectType) types.getAdapter().getItem(0)).getTypeName());
    }

    // ------------------------------------------------------------------ my subscription

    @Test
    public void mySubscriptionDeletesSeveralOfATypeAndTheListFollows() throws Exception {
        JSONArray subs = SchoolServer.state().getJSONArray("subscriptions");
        // Two subscriptions of different groups are added before login, so the type list shows two
        // types.
        subs.put(new JSONObject().put("subid", "sub8").put("openid", "oid-parent-001").put("group", "2")
                .put("subname", "儿歌").put("searchkey", "http://127.0.0.1:18731/web/videoFilter?type=2"));
        subs.put(new JSONObject().put("subid", "sub9").put("openid", "oid-parent-001").put("group", "3")
                .put("subname", "育儿交流").put("searchkey", "http://127.0.0.1:18731/web/community?fid=36"));
        MySubscriptionActivity subscription = fromMenu("13800000003", "parent123", R.id.tv_my_subscription, MySubscriptionActivity.class);
        ListView types = subscription.findViewById(R.id.lv_my_subscription);
        TestSupport.waitUntil(() -> types.getAdapter().getCount() == 2);
        clickItem(types, position(types, subscription.getString(R.string.online_animation)));
        MySubscribeSubActivity sub = next(subscription, MySubscribeSubActivity.class);
        ListView items = sub.findViewById(R.id.lv_sub_collections);
        assertEquals(2, items.getAdapter().getCount());

        sub.findViewById(R.id.tv_edit).performClick();
        clickItem(items, 0);
        clickItem(items, 1);
        sub.findViewById(R.id.tv_bulk_delete).performClick();
        TestSupport.waitUntil(() -> items.getAdapter().getCount() == 0);
        assertEquals(sub.getString(R.string.delete_subscribe_success), ShadowToast.getTextOfLatestToast());
        // Only the subscription of the other group is left on the server.
        assertEquals(1, subs.length());
        assertEquals("sub9", subs.getJSONObject(0).getString("subid"));
        sub.onBackPressed();
        returnResult(sub, subscription);
        assertEquals(1, types.getAdapter().getCount());
        // The remaining type is the community one; position fails if it is not shown.
        position(types, subscription.getString(R.string.community));
    }

    // ------------------------------------------------------------------ parent feedback, chat

    @Test
    public void parentFeedbackShowsTheUsersOwnFeedback() {
        // Each parent publishes through the real feedback page, the other parent first.
        publishFeedback("13800000004", "午睡建议");
        publishFeedback("13800000003", "接送建议");
        ParentFeedbackActivity feedback = fromMenu("13800000003", "parent123", R.id.tv_parent_feedback, ParentFeedbackActivity.class);
        ListView list = feedback.findViewById(R.id.lv_feedback);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        // The newest feedback comes first and shows the 未回复 status; the seeded one follows.
        assertTrue(shows(list.getAdapter().getView(0, null, list), "未回复"));
        assertTrue(shows(list.getAdapter().getView(1, null, list), "午餐建议"));     // the seeded one, older
        clickItem(list, 0);
        ParentFeedbackDetailActivity detail = next(feedback, ParentFeedbackDetailActivity.class);
        assertEquals("接送建议", text(detail, R.id.tv_feedback_title));
        assertEquals("接送建议的内容", text(detail, R.id.tv_content));

        // The other parent's list holds only their own feedback.
        ParentFeedbackActivity other = fromMenu("13800000004", "parent123", R.id.tv_parent_feedback, ParentFeedbackActivity.class);
        ListView otherList = other.findViewById(R.id.lv_feedback);
        TestSupport.waitUntil(() -> otherList.getAdapter().getCount() == 1);
        position(otherList, "午睡建议");
    }

    /** A parent sends a feedback from the feedback page's publish button. */
    private static void publishFeedback(String account, String title) {
        TestSupport.loginAs(account, "parent123");
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        page.findViewById(R.id.tv_edit).performClick();
        PublishActivity publish = next(page, PublishActivity.class);
        ((EditText) publish.findViewById(R.id.et_title)).setText(title);
        ((EditText) publish.findViewById(R.id.et_content)).setText(title + "的内容");
        // Cleared so that a send_success toast from an earlier send cannot end the wait.
        ShadowToast.reset();
        publish.findViewById(R.id.tv_edit).performClick();
        TestSupport.waitUntil(() -> publish.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chatOpensFromTheMenu() {
        // Opening the chat screen from the menu must not finish it straight away.
        ChatActivity chat = fromMenu("13800000003", "parent123", R.id.tv_chat, ChatActivity.class);
        assertFalse(chat.isFinishing());
    }

    /** Picks a student in 开元街道 and waits for its schools, which the returned spinner lists. */
    private static Spinner pickStreet(MySchoolActivity school) {
        // Each level is chosen top-down, and each select idles the main looper so the next spinner
        // is filled before it is searched.
        select(school, R.id.sp_user_type, school.getString(R.string.student));
        select(school, R.id.sp_province, "福建省");
        select(school, R.id.sp_city, "泉州市");
        select(school, R.id.sp_area, "鲤城区");
        select(school, R.id.sp_street, "开元街道");
        Spinner schools = school.findViewById(R.id.sp_school);
        // The school list loads after the street is chosen, so the test waits past the placeholder
        // row.
        TestSupport.waitUntil(() -> schools.getAdapter().getCount() > 1);
        return schools;
    }

    private static void select(MySchoolActivity school, int spinnerId, String name) {
        Spinner spinner = school.findViewById(spinnerId);
        int pos = position(spinner, name);
        // The spinner is set by the position of its shown text, found through position.
        spinner.setSelection(pos);
        // Idling runs the selection listener and whatever it posts before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
