/*
 * Robolectric tests of video playback, collecting, the online animation tabs and local play
 * history, logged in as the parent before each test. Play records live in DBManager's video
 * records for the current user, while collections live in the server state, read with
 * SchoolServer.state(). Page URLs, web views, toasts and started intents come from helpers
 * statically imported from WebJobsTest.
 */
package com.example.qzqcapp;

import static com.example.qzqcapp.WebJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.qzqcapp.activity.MyCollectionActivity;
import com.example.qzqcapp.activity.OnlineAnimationActivity;
import com.example.qzqcapp.activity.PlayHistoryActivity;
import com.example.qzqcapp.activity.VideoPlayActivity;
import com.example.qzqcapp.model.Video;
import com.example.qzqcapp.service.database.DBManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.SchoolServer;

/** Video play and collection, the online animation screen, play history. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    private Application app;

    /**
     * Order matters: serve resets the server, login sets the current user, then every play record
     * listed for that user is deleted so each test starts with none.
     */
    @Before
    public void parent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.serve();
        TestSupport.loginAs("13800000003", "parent123");
        DBManager db = DBManager.getInstance(app);
        for (Video v : db.queryVideoRecord()) {
            db.deleteVideoRecordByName(v.getName());
        }
    }

    @Test
    public void videoPlayRecordsHistoryAndCollects() throws Exception {
        // The URL is passed relative; the page loaded is WEB followed by the path after "/web/".
        Activity play = start(new Intent(app, VideoPlayActivity.class)
                .putExtra("extra_video_url", "/web/video/peppa").putExtra("extra_video_name", "小猪佩奇"));
        WebView web = web(play);
        String page = WEB + "video/peppa";
        assertEquals(page, url(web));
        assertEquals("小猪佩奇", names().get(0));
        // The play record keeps the relative URL as passed, not the full page address.
        assertEquals("/web/video/peppa", DBManager.getInstance(app).queryVideoRecord().get(0).getUrl());

        // the seed has it collected: the page check (3090) shows the collected icon
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        ImageView collect = (ImageView) play.findViewById(R.id.iv_collect_video);
        // The icon stays hidden until the check reply arrives.
        TestSupport.waitUntil(() -> collect.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.ic_collect_video_sel, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();     // 3027
        TestSupport.waitUntil(() -> toast(R.string.cancel_collect_success));
        // Collections are matched by collecturl, which holds the full page address, not the
        // relative one.
        assertEquals(0, collections(page));
        assertEquals(R.drawable.ic_collect_video, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();     // 3089
        TestSupport.waitUntil(() -> toast(R.string.add_collect_success));
        assertEquals(1, collections(page));
        JSONObject saved = last("collections");
        assertEquals("1", saved.getString("tcode"));
        assertEquals("小猪佩奇", saved.getString("collectname"));
        assertEquals("oid-parent-001", saved.getString("openid"));
        assertEquals(R.drawable.ic_collect_video_sel, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void onlineAnimationSwitchesItsWebTabs() throws Exception {
        Activity a = Robolectric.buildActivity(OnlineAnimationActivity.class).setup().get();
        // The first two tabs load WEB pages with OPENID appended.
        assertEquals(WEB + "animationHome" + OPENID, url(tab(a, R.string.animation_home)));
        tap(a, R.id.tv_video_filter);
        assertEquals(WEB + "videoFilter" + OPENID, url(tab(a, R.string.video_filter)));
        tap(a, R.id.tv_online_store);
        // The store tab is on SITE, and its openid is written in quotes.
        String store = SITE + "/video/onlineStore?openid='oid-parent-001'";
        assertEquals(store, url(tab(a, R.string.online_store)));
        assertTrue(served(store).startsWith("<html>"));
        // Switching tabs hides the other fragments rather than removing them.
        assertTrue(fragment(a, R.string.animation_home).isHidden());
        assertTrue(fragment(a, R.string.video_filter).isHidden());
        tap(a, R.id.tv_animation_home);
        assertTrue(fragment(a, R.string.online_store).isHidden());
        assertTrue(fragment(a, R.string.animation_home).isVisible());

        a.findViewById(R.id.tv_records).performClick();
        assertEquals(PlayHistoryActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.tv_collect).performClick();
        Intent mine = next(a);
        assertEquals(MyCollectionActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(a.getString(R.string.online_animation), mine.getStringExtra("extra_collection_type"));
        a.findViewById(R.id.tv_back_home).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void playHistorySearchDeleteAndPlayAgain() throws Exception {
        DBManager db = DBManager.getInstance(app);
        // Three records with rising times; searching and deleting below act on their names.
        db.insertVideoPlayRecord(new Video("/web/video/peppa", "小猪佩奇", 1000L));
        db.insertVideoPlayRecord(new Video("/web/video/paw", "汪汪队", 2000L));
        db.insertVideoPlayRecord(new Video("/web/video/banner", "小猪班纳", 3000L));
        Activity a = start(new Intent(app, PlayHistoryActivity.class));
        SwipeMenuListView list = (SwipeMenuListView) a.findViewById(R.id.lv_records);
        // Records are local, so the list is full as soon as the screen is set up.
        assertEquals(3, list.getAdapter().getCount());

        ((EditText) a.findViewById(R.id.et_search)).setText("汪汪");
        // The search matches only one name.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        // Menu item 0 of row 0 is the delete action.
        list.clickMenuItem(0, 0);
        assertTrue(toast(R.string.delete_success));
        List<String> left = names();
        assertEquals(2, left.size());
        assertTrue(left.contains("小猪佩奇") && left.contains("小猪班纳"));
        // After the delete the list is rebuilt with the search text still applied, leaving no
        // match.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);    // the search still holds

        // Clearing the search brings back the two remaining records.
        a.findViewById(R.id.iv_clear).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        Video first = (Video) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        Intent again = next(a);
        assertEquals(VideoPlayActivity.class.getName(), again.getComponent().getClassName());
        // The history row hands its stored URL and name to the player unchanged.
        assertEquals(first.getUrl(), again.getStringExtra("extra_video_url"));
        assertEquals(first.getName(), again.getStringExtra("extra_video_name"));
    }

    /** A play record is the user's own: another account playing and deleting the same video leaves it. */
    @Test
    public void playHistoryIsEachUsersOwn() throws Exception {
        // One intent is used for both users, so both play records share URL and name.
        Intent peppa = new Intent(app, VideoPlayActivity.class)
                .putExtra("extra_video_url", "/web/video/peppa").putExtra("extra_video_name", "小猪佩奇");
        start(peppa);
        TestSupport.loginAs("13800000002", "teacher123");
        start(peppa);
        Activity history = start(new Intent(app, PlayHistoryActivity.class));
        ((SwipeMenuListView) history.findViewById(R.id.lv_records)).clickMenuItem(0, 0);
        assertTrue(toast(R.string.delete_success));
        // The teacher's delete empties the teacher's list only.
        assertEquals(0, names().size());
        TestSupport.loginAs("13800000003", "parent123");
        // Back as the parent, the parent's own record is still there.
        assertEquals(Collections.singletonList("小猪佩奇"), names());
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Tab switches are fragment transactions, so the looper is idled for them to take effect
        // before checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Names come in the order queryVideoRecord returns them for the current user.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Video v : DBManager.getInstance(app).queryVideoRecord()) {
            names.add(v.getName());
        }
        return names;
    }

    /**
     * Counts every collection in the server state whose collecturl equals url exactly; 0 means not
     * collected.
     */
    private static int collections(String url) {
        int n = 0;
        for (int i = 0; i < SchoolServer.state().optJSONArray("collections").length(); i++) {
            n += SchoolServer.state().optJSONArray("collections").optJSONObject(i).optString("collecturl").equals(url) ? 1 : 0;
        }
        return n;
    }
}
