/*
 * Runs the album flows under Robolectric against SchoolServer and phone pictures added through
 * LocalImages. It covers a teacher creating, renaming and deleting a class album, and a parent
 * uploading pictures picked from phone folders to a baby album. It also covers the refusals for a
 * missing name, a full album list and too many pictures, and the album pages' menus. Album pages
 * are WebViews whose JavaScript calls a qzqceduClient object, so the test calls that object's
 * methods by reflection through js. It then follows each started intent with start, menu or
 * deliver. Outcomes are read from toasts, the WebView's last URL and the server's JSON state.
 */
package com.example.qzqcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.activity.BabyAlbumDetailActivity;
import com.example.qzqcapp.activity.BabyAlbumsActivity;
import com.example.qzqcapp.activity.ClassAlbumActivity;
import com.example.qzqcapp.activity.ClassAlbumDetailActivity;
import com.example.qzqcapp.activity.CreateAlbumActivity;
import com.example.qzqcapp.activity.LocalAlbumDetailActivity;
import com.example.qzqcapp.activity.LocalAlbumsActivity;
import com.example.qzqcapp.activity.ManagePhotoActivity;
import com.example.qzqcapp.model.ImageBucket;
import com.example.qzqcapp.util.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        LocalImages.install();
    }

    /** A teacher creates a class album from the album page, then edits and deletes it from its menu. */
    @Test
    public void createEditAndDeleteAClassAlbum() throws Exception {
        TestSupport.loginAs("13800000002", "teacher123");
        ActivityController<ClassAlbumActivity> albums = Robolectric.buildActivity(ClassAlbumActivity.class,
                new Intent(app, ClassAlbumActivity.class).putExtra("extra_class_code", "cls001")).setup();
        // This is the page's create call, and the app answers it by starting the album form.
        js(albums.get(), "onClickCreateClassAlbums", "cls001");
        CreateAlbumActivity create = start(albums.get(), CreateAlbumActivity.class);
        ((EditText) create.findViewById(R.id.et_name)).setText("秋游");
        ((EditText) create.findViewById(R.id.et_description)).setText("大一班秋游");
        // Clicking tv_cancel_upload saves the form, and the toast reports success.
        assertEquals(app.getString(R.string.add_album_success), clickForToast(create.findViewById(R.id.tv_cancel_upload)));
        // The form hands its result back to the running album list rather than building a new one.
        deliver(albums, shadowOf(create).getNextStartedActivity());
        // The new album is the last entry of the server's albums list.
        JSONObject album = last("albums");
        assertEquals("cls001 秋游 大一班秋游", album.getString("classcode") + " " + album.getString("name")
                + " " + album.getString("description"));
        assertTrue(fetch(lastUrl(albums.get())).contains("<li>秋游</li>"));    // the reloaded page lists it

        // the album's page, its menu, "edit album": the form is filled from 3074 and saved with 3073
        String code = album.getString("albumcode");
        // This is the same call the page makes when an album is tapped: its detail URL with the
        // JSON query, then the title, then the code.
        js(albums.get(), "onClickClassAlbumItem", "/web/albumDetail?json={\"albumcode\":\"" + code + "\"}", "秋游", code);
        ActivityController<ClassAlbumDetailActivity> detail = Robolectric.buildActivity(ClassAlbumDetailActivity.class,
                shadowOf(albums.get()).getNextStartedActivity()).setup();
        CreateAlbumActivity edit = menu(detail.get(), 0, CreateAlbumActivity.class);
        EditText name = edit.findViewById(R.id.et_name);
        // The form fills in asynchronously from the server, so the name is awaited before it is
        // edited.
        TestSupport.waitUntil(() -> name.getText().toString().equals("秋游"));
        name.setText("秋游2024");
        assertEquals(app.getString(R.string.edit_album_success), clickForToast(edit.findViewById(R.id.tv_cancel_upload)));
        deliver(detail, shadowOf(edit).getNextStartedActivity());
        // The delivered result updates the detail page's title in place.
        assertEquals("秋游2024", ((TextView) detail.get().findViewById(R.id.tv_title)).getText().toString());
        // album still points at the stored JSON object, so this shows the server renamed it in
        // place.
        assertEquals("秋游2024", album.getString("name"));

        // "edit album" again, then delete it after the confirmation (3032)
        CreateAlbumActivity delete = menu(detail.get(), 0, CreateAlbumActivity.class);
        TestSupport.waitUntil(() -> ((EditText) delete.findViewById(R.id.et_name)).length() > 0);
        // Deleting asks for confirmation first, and the positive button then sends the delete.
        delete.findViewById(R.id.btn_delete_album).performClick();
        assertEquals(app.getString(R.string.delete_album_success, "秋游2024"),
                clickForToast(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)));
        // After deleting, the form goes back to the album list, not to the deleted album's page.
        assertEquals(ClassAlbumActivity.class.getName(),
                shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
        // No third album remains, so the list is back to the two seeded ones.
        assertNull(SchoolServer.state().getJSONArray("albums").optJSONObject(2));
    }

    /** Pictures picked from another phone album are uploaded to the baby album (UPLOAD_IMAGE_TO_ALBUM). */
    @Test
    public void uploadsChosenImagesToABabyAlbum() throws Exception {
        TestSupport.loginAs("13800000003", "parent123");
        // Three phone pictures in two folders: one in Camera and two in Trip.
        LocalImages.add("Camera", "a.png");
        LocalImages.add("Trip", "b.png");
        LocalImages.add("Trip", "c.png");
        BabyAlbumsActivity albums = Robolectric.buildActivity(BabyAlbumsActivity.class).setup().get();
        js(albums, "onClickBabyAlbumItem", "/web/albumDetail?json={\"albumcode\":\"alb002\"}", "宝贝成长", "alb002");
        ActivityController<BabyAlbumDetailActivity> detail = Robolectric.buildActivity(BabyAlbumDetailActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup();
        // Asks the detail page to open the picture picker for alb002.
        js(detail.get(), "onClickUploadImages", "alb002", "babyAlbum", 10, "0");
        ActivityController<LocalAlbumDetailActivity> picker = Robolectric.buildActivity(LocalAlbumDetailActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup();
        GridView images = picker.get().findViewById(R.id.gv_images);
        // The picker starts on the latest pictures, which here are all three.
        assertEquals(3, images.getCount());

        // the phone's albums: the latest pictures first, then one entry per folder; open "Trip"
        picker.get().findViewById(R.id.tv_back_to_albums).performClick();
        LocalAlbumsActivity folders = start(picker.get(), LocalAlbumsActivity.class);
        ListView list = folders.findViewById(R.id.lv_local_albums);
        // One latest-pictures entry, plus one entry each for Camera and Trip.
        assertEquals(3, list.getCount());
        // The order of the two folders is not fixed, so the test finds which of positions 1 and 2
        // is Trip.
        int trip = ((ImageBucket) list.getItemAtPosition(1)).bucketName.equals("Trip") ? 1 : 2;
        list.performItemClick(null, trip, trip);
        // The choice goes back to the running picker, which reloads with that folder.
        deliver(picker, shadowOf(folders).getNextStartedActivity());
        assertEquals("Trip", ((TextView) picker.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, images.getCount());
        picker.get().findViewById(R.id.tv_back_to_albums).performClick();   // back, to the latest pictures, and to "Trip" again
        // Position 0 is the latest pictures again, all three of them.
        list.performItemClick(null, 0, 0);
        deliver(picker, shadowOf(folders).getNextStartedActivity());
        assertEquals(3, images.getCount());
        list.performItemClick(null, trip, trip);
        deliver(picker, shadowOf(folders).getNextStartedActivity());
        // The shadow lays out the grid items so that getChildAt returns cells that can be clicked.
        shadowOf(images).populateItems();
        // Tapping two cells selects both Trip pictures.
        images.getChildAt(0).performClick();
        images.getChildAt(1).performClick();

        // Confirming uploads the selection, and the toast is formatted with 2 and 0.
        assertEquals(app.getString(R.string.upload_image_result, 2, 0), clickForToast(picker.get().findViewById(R.id.btn_ok)));
        // The picker returns to the running album page.
        deliver(detail, shadowOf(picker.get()).getNextStartedActivity());
        // Index 1 of the albums is alb002, which now stores the two uploads.
        JSONArray stored = SchoolServer.state().getJSONArray("albums").getJSONObject(1).getJSONArray("images");
        assertEquals(2, stored.length());
        assertFalse(fetch(Config.IMAGE_FILE + stored.getString(0)).isEmpty());    // where the album page loads it
    }

    /** An album needs a name; a full album list refuses one more; an album takes no more pictures than it has room for. */
    @Test
    public void refusesNamelessAlbumFullListAndTooManyImages() throws Exception {
        TestSupport.loginAs("13800000003", "parent123");
        CreateAlbumActivity create = Robolectric.buildActivity(CreateAlbumActivity.class,
                new Intent(app, CreateAlbumActivity.class).putExtra("extra_is_baby_album", true)).setup().get();
        // Clearing what the form started during setup means the null check below sees only starts
        // caused by the clicks.
        shadowOf(create).clearNextStartedActivities();
        create.findViewById(R.id.tv_cancel_upload).performClick();
        assertEquals(app.getString(R.string.album_name_not_allow_empty), ShadowToast.getTextOfLatestToast());
        SchoolServer.state().put("albumlimit", 1);    // the parent has one baby album already
        ((EditText) create.findViewById(R.id.et_name)).setText("周末");
        // With the limit of one already reached, creating another album is refused.
        assertEquals(app.getString(R.string.add_album_not_allowed), clickForToast(create.findViewById(R.id.tv_cancel_upload)));
        // A refused album starts nothing.
        assertNull(shadowOf(create).getNextStartedActivity());

        LocalImages.add("Camera", "a.png");
        LocalImages.add("Camera", "b.png");
        // The album holds 9 of at most 10, leaving room for 1. Choosing 2 is therefore refused
        // with a toast that names 1.
        Intent intent = new Intent(app, LocalAlbumDetailActivity.class).putExtra("extra_album_code", "alb002")
                .putExtra("extra_is_baby_album", true).putExtra("extra_album_max_count", 10)
                .putExtra("extra_album_current_count", 9);
        LocalAlbumDetailActivity picker = Robolectric.buildActivity(LocalAlbumDetailActivity.class, intent).setup().get();
        GridView images = picker.findViewById(R.id.gv_images);
        shadowOf(images).populateItems();
        images.getChildAt(0).performClick();
        images.getChildAt(1).performClick();
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.exceed_the_maximum_upload, 1), ShadowToast.getTextOfLatestToast());
        // Nothing reached the server: there are still two albums, and alb002's image list is
        // empty.
        assertEquals(2, SchoolServer.state().getJSONArray("albums").length());
        assertEquals(0, SchoolServer.state().getJSONArray("albums").getJSONObject(1).getJSONArray("images").length());
    }

    /** The album pages' menus: "edit album" opens the form, "manage photos" the photo page, for that album. */
    @Test
    public void detailMenusOpenEditAndManage() throws Exception {
        TestSupport.loginAs("13800000003", "parent123");
        Intent baby = new Intent(app, BabyAlbumDetailActivity.class).putExtra("baby_album_detail_url", "/web/albumDetail")
                .putExtra("baby_album_name", "宝贝成长").putExtra("extra_album_code", "alb002");
        BabyAlbumDetailActivity babyDetail = Robolectric.buildActivity(BabyAlbumDetailActivity.class, baby).setup().get();
        // Menu entry 0 opens the album form in edit mode, filled from the server with the album's
        // name.
        CreateAlbumActivity edit = menu(babyDetail, 0, CreateAlbumActivity.class);
        assertEquals(app.getString(R.string.edit_album), ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        TestSupport.waitUntil(() -> ((EditText) edit.findViewById(R.id.et_name)).getText().toString().equals("宝贝成长"));
        // The form learns from this intent extra that it is editing a baby album.
        assertTrue(edit.getIntent().getBooleanExtra("extra_is_baby_album", false));
        ManagePhotoActivity manage = menu(babyDetail, 1, ManagePhotoActivity.class);
        // The manage page's URL carries the album code and the baby-album flag as a JSON query. On
        // failure, the message shows the actual URL.
        assertTrue(lastUrl(manage), lastUrl(manage).endsWith("managePhoto?json={\"albumcode\":\"alb002\",\"isbabyalbum\":true}"));

        Intent cls = new Intent(app, ClassAlbumDetailActivity.class).putExtra("baby_album_detail_url", "/web/albumDetail")
                .putExtra("baby_album_name", "春游").putExtra("extra_album_code", "alb001");
        ClassAlbumDetailActivity classDetail = Robolectric.buildActivity(ClassAlbumDetailActivity.class, cls).setup().get();
        ManagePhotoActivity classManage = menu(classDetail, 1, ManagePhotoActivity.class);
        // For a class album, the same entry sets isbabyalbum to false.
        assertTrue(lastUrl(classManage).endsWith("managePhoto?json={\"albumcode\":\"alb001\",\"isbabyalbum\":false}"));
    }

    /** Calls a method of the page's qzqceduClient object, as the page's JavaScript does. */
    private static void js(Activity activity, String name, Object... args) throws Exception {
        // The interface object is the one the activity registered on its WebView under that name.
        Object client = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("qzqceduClient");
        // The first public method with this name is called. Overloads are not told apart, and the
        // arguments must fit its parameter types or invoke throws.
        for (Method m : client.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                // The client's class may not be public, and reflective calls into a non-public
                // class from another package need this.
                m.setAccessible(true);
                m.invoke(client, args);
                return;
            }
        }
        // A name that matches no method fails the test.
        throw new AssertionError("no " + name);
    }

    /** Builds the activity the given one started. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started intent must name the expected activity before that activity is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the "more" menu of an album page and clicks an entry. */
    private <T extends Activity> T menu(Activity detail, int index, Class<T> type) {
        // Clicks the more button, then clicks position index in the ListView that is the content
        // of the latest popup window.
        detail.findViewById(R.id.iv_more).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, index, index);
        return start(detail, type);
    }

    /**
     * Hands an intent to the running activity it names, as the system does for CLEAR_TOP (which keeps the
     * instance only when it is singleTop) and REORDER_TO_FRONT.
     */
    static void deliver(ActivityController<?> running, Intent intent) throws Exception {
        // The intent must be aimed at the running activity's class.
        assertEquals(running.get().getClass().getName(), intent.getComponent().getClassName());
        // With CLEAR_TOP the system keeps the running instance only for a singleTop activity and
        // recreates it otherwise, so passing the intent to that instance is valid only in the
        // singleTop case.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            assertEquals(intent.getComponent() + " is recreated", ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        }
        // newIntent replays the intent to the running instance, just as the system calls
        // onNewIntent.
        running.newIntent(intent);
    }

    /** Clicks, and waits for the toast that tells the outcome. */
    private static String clickForToast(View view) {
        // Resetting first means the wait cannot pick up a toast shown before this click.
        ShadowToast.reset();
        view.performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String lastUrl(Activity activity) {
        return shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The page or file at a URL, quoted as a WebView quotes it. */
    private static String fetch(String url) throws Exception {
        // Only the double quotes and braces of a JSON query are percent-encoded, and every other
        // character is passed through as is.
        try (InputStream in = new URL(url.replace("\"", "%22").replace("{", "%7B").replace("}", "%7D")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject last(String list) throws Exception {
        JSONArray array = SchoolServer.state().getJSONArray(list);
        // On an empty list the index is -1, and getJSONObject throws.
        return array.getJSONObject(array.length() - 1);
    }
}
