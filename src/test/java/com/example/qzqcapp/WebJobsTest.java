package com.example.qzqcapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.example.qzqcapp.activity.*;
import com.example.qzqcapp.fragment.BaseFragment;
import com.example.qzqcapp.model.CollectInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.SchoolServer;

/** The web tabs and their page bridge, the web page screens, replies and collections. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    /**
     * Base address the expected URLs are built from; the assertions compare full URLs, so this
     * host and port must match what the screens load and what served() fetches.
     */
    static final String SITE = "http://127.0.0.1:18731";
    static final String WEB = SITE + "/web/";
    /**
     * Query the parent-facing pages carry; the openid is the one the assertions expect after the
     * login in parent().
     */
    static final String OPENID = "?json={\"openid\":\"oid-parent-001\"}";
    static final String CLASS = "?json={\"classcode\":\"cls001\"}";
    static final String STUDENT = "?json={\"stucode\":\"stu001\"}";

    /**
     * Runs before every test, so each one starts with the server up and the parent account signed
     * in; the tests read and change that account's server-side data.
     */
    @Before
    public void parent() throws Exception {
        TestSupport.serve();
        TestSupport.loginAs("13800000003", "parent123");
    }

    // ------------------------------------------------------------------ web tabs and their page bridge

    @Test
    public void webTabsLoadTheirPagesAndTheBridgeOpensScreens() throws Exception {
        // setup() runs the activity through create, start and resume, so the bottom-tab fragments
        // exist and can be found by tag.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView home = tab(main, R.string.main_bottom_home);
        assertEquals(WEB + "homePage" + OPENID, url(home));
        // Fetches the same URL from the server to show that the page served for this openid
        // actually carries it.
        assertTrue(served(url(home)).contains("oid-parent-001"));

        // each method a page calls opens its screen with the page's values
        Object[][] table = {
                {"onClickOnlineAnimation", OnlineAnimationActivity.class},
                {"onClickCognitive", CognitiveCardActivity.class, "extra_cognitive_card_url"},
                {"onClickIWantToAsk", IWantToAskActivity.class},
                {"onClickParentingEncyclopedia", ParentingEncyclopediaActivity.class},
                {"onClickDzForum", DzDetailActivity.class, "extra_dz_detail_url", "extra_title", "extra_post_type_id"},
                {"onClickVideoPlay", VideoPlayActivity.class, "extra_video_url", "extra_video_name"},
                {"onClickSearchByTitle", SearchVideoActivity.class, "extra_video_search_url"},
                {"onClickSearchByScreen", FilterVideoActivity.class, "extra_filter_video_result_url"},
                {"onClickReviewPost", DzPostDetailActivity.class, "extra_post_url", "extra_post_type_id", "extra_post_id", "extra_title"},
                {"onClickDzSent", DzPostsActivity.class, "extra_url", "extra_title"},
                {"onClickDzReplyPosts", DzPostsActivity.class, "extra_url", "extra_title"},
                {"onClickDzCollect", DzPostsActivity.class, "extra_url", "extra_title"},
        };
        // Each row holds a bridge method, the screen it must start, then the intent extra that
        // each argument must land in, in order. Arguments are made up so they can be told apart:
        // for onClickVideoPlay (four entries) args has length 2, "/web/onClickVideoPlay0" and
        // "/web/onClickVideoPlay1", which must come back as extra_video_url and extra_video_name.
        // Rows of length 2 call the method with no arguments.
        for (Object[] row : table) {
            Object[] args = new Object[row.length - 2];
            for (int i = 0; i < args.length; i++) {
                args[i] = "/web/" + row[0] + i;
            }
            js(home, (String) row[0], args);
            // next() removes the started intent from the shadow's queue, so each row checks the
            // intent its own call started.
            Intent intent = next(main);
            // The method name is the assertion message, so a failure names the row.
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            for (int i = 0; i < args.length; i++) {
                assertEquals(args[i], intent.getStringExtra((String) row[i + 2]));
            }
        }
    }

    @Test
    public void subscribeErrorPageAndAlipayOrder() throws Exception {
        OnlineAnimationActivity host = Robolectric.buildActivity(OnlineAnimationActivity.class).setup().get();
        WebView page = tab(host, R.string.animation_home);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Moves the page to the filter URL first; the subscription stored below must record this
        // page as its searchkey.
        client.shouldOverrideUrlLoading(page, WEB + "videoFilter?type=3");
        js(page, "onClickVideoSubscribe", "/web/videoFilter", "?type=3", "儿歌", host.getString(R.string.online_animation));
        // Waits for the success toast before reading the server's subscriptions, so the stored
        // entry exists when it is read.
        TestSupport.waitUntil(() -> toast(R.string.add_subscribe_success));
        JSONObject sub = last("subscriptions");
        assertEquals(WEB + "videoFilter?type=3", sub.getString("searchkey"));
        assertEquals("2", sub.getString("group"));
        assertEquals("儿歌", sub.getString("subname"));
        // After subscribing, the last load is the tab's home page again, i.e. the tab was
        // reloaded.
        assertEquals(WEB + "animationHome" + OPENID, url(page));     // reloaded

        // only a failed host lookup (-2) shows the error page; its retry loads the failing page again
        client.onReceivedError(page, -6, "net::ERR_CONNECTION_REFUSED", WEB + "animationHome");
        assertEquals(WEB + "animationHome" + OPENID, url(page));
        client.onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", WEB + "videoFilter?type=5");
        assertEquals("file:///android_asset/error.html", url(page));
        // The error page's retry must load the URL that failed at the -2 error, not the tab's home
        // page.
        js(page, "onClickErrorPage");
        assertEquals(WEB + "videoFilter?type=5", url(page));

        // a video's order link: its Alipay order page is read by the page bridge and goes to the stand-in, unpaid
        Matcher link = Pattern.compile("href=\"([^\"]*videoalipay!sendOrder.do[^\"]*)\"").matcher(served(WEB + "animationHome" + OPENID));
        assertTrue(link.find());
        // Inside an HTML attribute the query's ampersands are written as &amp;, so they are turned
        // back into & to get the URL the WebView would follow.
        String order = link.group(1).replace("&amp;", "&");
        client.shouldOverrideUrlLoading(page, order);
        client.onPageFinished(page, order);
        // On the order page's finish the client loads a javascript: URL that hands the page source
        // to the bridge, and that URL becomes the last load.
        assertTrue(url(page).startsWith("javascript:window.qzqceduClient.showSource("));
        String html = served(order);      // the page's html, as its script hands it over
        // Passes the served markup with its outer <html> and </html> cut off and wrapped in
        // <head>…</head>; e.g. "<html><body>x</body></html>" becomes
        // "<head><body>x</body></head>". This assumes the page starts and ends with exactly those
        // tags, or the substring is wrong.
        js(page, "showSource", "<head>" + html.substring("<html>".length(), html.length() - "</html>".length()) + "</head>");
        // Runs the main looper so the toast posted from the payment call actually shows.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast the payment call shows when an order is answered unpaid.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outsideLinksGoToTheBrowserAndAnEmptyOrderPagePaysNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), FilterVideoActivity.class)
                .putExtra("extra_filter_video_result_url", "/web/videoFilter?type=1"));
        // the app's own links load in the page with the bridge; another site's link goes to the browser
        for (Activity a : new Activity[]{main, screen}) {
            // The same link rules are checked on a bottom tab's WebView and on a standalone web
            // screen.
            WebView w = a == main ? tab(main, R.string.main_bottom_home) : web(screen);
            WebViewClient client = shadowOf(w).getWebViewClient();
            client.shouldOverrideUrlLoading(w, WEB + "help");
            assertEquals(WEB + "help", url(w));
            client.shouldOverrideUrlLoading(w, "http://example.com/news.html");
            // A link to another site is not loaded in the page: the last load stays the help page.
            assertEquals(WEB + "help", url(w));
            // Instead an ACTION_VIEW intent carrying the link as its data is started, which hands
            // it to the browser.
            Intent browser = next(a);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://example.com/news.html", browser.getDataString());
        }

        // the video was taken off before its order link was followed: the order page holds no order
        Matcher link = Pattern.compile("href=\"([^\"]*videoalipay!sendOrder.do[^\"]*)\"").matcher(served(WEB + "animationHome" + OPENID));
        assertTrue(link.find());
        String order = link.group(1).replace("&amp;", "&");
        // Empties the server's video list after the order link was read, so the order page fetched
        // next has no order in it.
        SchoolServer.state().put("videos", new JSONArray());
        WebView page = web(screen);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, order);
        shadowOf(page).getWebViewClient().onPageFinished(page, order);
        String html = served(order);
        js(page, "showSource", "<head>" + html.substring("<html>".length(), html.length() - "</html>".length()) + "</head>");
        shadowOf(Looper.getMainLooper()).idle();
        // No toast at all means the payment call was never reached; this holds only because
        // nothing earlier in this test showed a toast.
        assertNull(ShadowToast.getTextOfLatestToast());     // no payment started
    }

    // ------------------------------------------------------------------ web page screens

    @Test
    public void webPageScreensLoadTheirUrlsAndClose() throws Exception {
        // Passed as a Parcelable extra to MyCollectionDetailActivity, whose expected URL is the
        // last argument here.
        CollectInfo collected = new CollectInfo("col001", null, "小猪佩奇", WEB + "video/peppa");
        // Row layout: screen class, URL it must load (null for none), then key/value pairs of
        // intent extras.
        Object[][] table = {
                {HelpActivity.class, WEB + "help"},
                {PirvacyServiceItemsActivity.class, WEB + "privacyServicesItems"},
                {InformationActivity.class, WEB + "information"},
                {PerfectMotherActivity.class, WEB + "perfectMother"},
                {HotQuestionAnswerActivity.class, WEB + "hotQuestionAnswer"},
                {ParentingEncyclopediaActivity.class, WEB + "parentingEncyclopedia"},
                {OnLineStoreActivity.class, SITE + "/video/onlineStore?openid='oid-parent-001'"},
                {CommunitySearchActivity.class, WEB + "communitySearch"},
                {FeedbackDetailActivity.class, WEB + "feedback/fb1", "extra_feedback_url", "/web/feedback/fb1"},
                {FilterVideoActivity.class, WEB + "videoFilter?type=1", "extra_filter_video_result_url", "/web/videoFilter?type=1"},
                {CognitiveCardActivity.class, WEB + "card/3", "extra_cognitive_card_url", "/web/card/3"},
                {DzDetailActivity.class, WEB + "dzForum?fid=36", "extra_dz_detail_url", "/web/dzForum?fid=36",
                        "extra_title", "育儿交流", "extra_post_type_id", "36"},
                {DzPostsActivity.class, WEB + "dzPosts?type=sent", "extra_url", "/web/dzPosts?type=sent", "extra_title", "我的帖子"},
                {MyCollectionDetailActivity.class, WEB + "video/peppa", "extra_collection_info", collected},
                {GrowthRecordStatisticsActivity.class, null},     // its loadUrl() is empty: no page, no Config key
                {BabyAlbumsActivity.class, WEB + "babyAlbums" + OPENID},
                {ClassAlbumActivity.class, WEB + "classAlbum?json={\"classcode\":\"cls002\"}", "extra_class_code", "cls002"},
                {AttendanceStatisticsActivity.class, WEB + "attendanceStatistics" + OPENID},
                {AssignmentActivity.class, WEB + "assignment" + CLASS},
                {CircleActivity.class, WEB + "schoolCircle" + OPENID, "extra_is_school_circle", true},
                {CircleActivity.class, WEB + "classCircle" + CLASS},
                {FeedbackActivity.class, WEB + "feedback" + OPENID},
                {GrowthRecordActivity.class, WEB + "growthRecordFilter" + STUDENT},
                {HealthRecordActivity.class, WEB + "healthRecord?json={\"stucode\":\"stu002\"}", "extra_student_code", "stu002"},
                {HandcraftActivity.class, WEB + "handcraft" + STUDENT},
                {TimeTableActivity.class, WEB + "timeTable" + CLASS, "extra_class_code", "cls001"},
                {RecipesActivity.class, WEB + "recipes" + CLASS},
                {MyQAActivity.class, WEB + "myQuestionAndAnswer" + OPENID},
                {SearchVideoActivity.class, WEB + "searchVideo?key=pig", "extra_video_search_url", "/web/searchVideo?key=pig"},
                {ManagePhotoActivity.class, WEB + "managePhoto?json={\"albumcode\":\"alb001\",\"isbabyalbum\":true}",
                        "extra_album_code", "alb001", "extra_is_baby_album", true},
        };
        for (Object[] row : table) {
            Class<?> screen = (Class<?>) row[0];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            // Walks the key/value pairs from index 2 in steps of two; the value's type picks the
            // putExtra overload, and any value that is not a Boolean or Parcelable is cast to
            // String.
            for (int i = 2; i < row.length; i += 2) {
                if (row[i + 1] instanceof Boolean) intent.putExtra((String) row[i], (boolean) row[i + 1]);
                else if (row[i + 1] instanceof Parcelable) intent.putExtra((String) row[i], (Parcelable) row[i + 1]);
                else intent.putExtra((String) row[i], (String) row[i + 1]);
            }
            // asSubclass makes a row whose class is not an Activity fail here rather than inside
            // Robolectric.
            Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            // A null expectation asserts that the screen loaded no URL at all.
            assertEquals(screen.getSimpleName(), row[1], url(web(a)));
            if (row[1] != null) {
                // Checked only when there is a URL: the server must answer 200 with an HTML page
                // for it.
                assertTrue(served((String) row[1]).startsWith("<html>"));
            }
            // Both ids must exist in every screen's layout, since findViewById is used without a
            // null check; whichever is visible is clicked and must finish the screen, and if
            // neither is visible no close is checked.
            for (int button : new int[]{R.id.iv_back, R.id.iv_close}) {      // a screen shows one of them
                if (a.findViewById(button).getVisibility() == View.VISIBLE) {
                    a.findViewById(button).performClick();
                    assertTrue(screen.getSimpleName(), a.isFinishing());
                }
            }
        }
    }

    // ------------------------------------------------------------------ replies to posts

    @Test
    public void replyToForumPost() throws Exception {
        Activity posts = start(new Intent(RuntimeEnvironment.getApplication(), DzPostsActivity.class)
                .putExtra("extra_url", "/web/dzPosts?type=sent").putExtra("extra_title", "我的帖子"));
        // Arguments are URL, type id, post id and title, matching the extras onClickReviewPost
        // fills in the first test's table.
        js(web(posts), "onClickReviewPost", "/web/dzPost?tid=dz001", "36", "dz001", "周末去哪儿玩");
        Activity detail = start(next(posts));
        assertEquals(WEB + "dzPost?tid=dz001", url(web(detail)));
        // The array is taken once and read again after each reply, so the assertions expect new
        // replies to show up in this same JSONArray object.
        JSONArray replies = SchoolServer.state().getJSONArray("dzposts").getJSONObject(0).getJSONArray("replies");

        // Submitting with an empty field must only show the prompt toast.
        detail.findViewById(R.id.tv_submit).performClick();
        assertTrue(toast(R.string.please_input_reply_content));
        reply(detail, "推荐西湖公园");
        TestSupport.waitUntil(() -> toast(R.string.reply_success));
        assertEquals("推荐西湖公园", replies.getJSONObject(0).getString("message"));
        assertEquals("oid-parent-001", replies.getJSONObject(0).getString("openid"));
        // A successful reply clears the input field.
        assertEquals("", ((EditText) detail.findViewById(R.id.et_reply)).getText().toString());

        // Marks the parent as barred in server state; the next reply must be refused and the count
        // must stay at one.
        user("oid-parent-001").put("crime", true);
        reply(detail, "再推荐一个");
        TestSupport.waitUntil(() -> toast(R.string.forbidden_reply));
        assertEquals(1, replies.length());
    }

    @Test
    public void replyToSchoolAndClassPosts() throws Exception {
        // Each case: which circle to open, the bridge method, the post id, the server list holding
        // the post, and the page path.
        Object[][] cases = {
                {true, "onClickSchoolPostItem", "sp001", "schoolposts", "schoolPost"},
                {false, "onClickClassPostItem", "cp001", "classposts", "classPost"},
        };
        for (Object[] c : cases) {
            Activity list = start(new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class)
                    .putExtra("extra_is_school_circle", (boolean) c[0]));
            js(web(list), (String) c[1], "/web/" + c[4] + "?id=" + c[2], c[2], "13800000001");
            Activity detail = start(next(list));
            assertEquals(WEB + c[4] + "?id=" + c[2], url(web(detail)));
            JSONArray replies = SchoolServer.state().getJSONArray((String) c[3]).getJSONObject(0).getJSONArray("replies");
            // The post may already have replies, so the new one is found by the count taken before
            // replying.
            int before = replies.length();
            reply(detail, "说得好");
            TestSupport.waitUntil(() -> toast(R.string.comment_success));
            assertEquals(before + 1, replies.length());
            assertEquals("说得好", replies.getJSONObject(before).getString("content"));
            // Clears the toast so the next case's wait cannot match this case's success toast
            // straight away.
            ShadowToast.reset();
        }
    }

    // ------------------------------------------------------------------ parenting Q&A and encyclopedia

    @Test
    public void parentingQaAndEncyclopediaCollectAndReply() throws Exception {
        Activity ask = start(new Intent(RuntimeEnvironment.getApplication(), IWantToAskActivity.class));
        js(web(ask), "onClickYewdDetil", "/web/qa?infoid=qa001", "qa001", "孩子挑食怎么办");
        Activity qa = start(next(ask));
        assertEquals(WEB + "qa?infoid=qa001", url(web(qa)));
        // The top-right button of the Q&A screen adds it to the collections.
        qa.findViewById(R.id.tv_edit).performClick();
        TestSupport.waitUntil(() -> toast(R.string.add_collect_success));
        JSONObject saved = last("collections");
        // The Q&A collection is stored with tcode "2"; the encyclopedia one below uses "3".
        assertEquals("2", saved.getString("tcode"));
        assertEquals(WEB + "qa?infoid=qa001", saved.getString("collecturl"));
        assertEquals("孩子挑食怎么办", saved.getString("collectname"));
        reply(qa, "多做些花样");
        TestSupport.waitUntil(() -> toast(R.string.reply_success));
        JSONObject answer = SchoolServer.state().getJSONArray("questions").getJSONObject(0)
                .getJSONArray("replies").getJSONObject(0);
        assertEquals("多做些花样", answer.getString("replycontext"));

        Activity book = start(new Intent(RuntimeEnvironment.getApplication(), ParentingEncyclopediaActivity.class));
        js(web(book), "onClickYebkDetil", "/web/encyclopedia/cold", "感冒护理");
        Activity article = start(next(book));
        assertEquals(WEB + "encyclopedia/cold", url(web(article)));
        // Clears the earlier success toast so the next wait needs a new one.
        ShadowToast.reset();
        article.findViewById(R.id.tv_edit).performClick();
        TestSupport.waitUntil(() -> toast(R.string.add_collect_success));
        assertEquals("感冒护理", last("collections").getString("collectname"));
        assertEquals("3", last("collections").getString("tcode"));
    }

    // ------------------------------------------------------------------ helpers

    static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.webview);
    }

    static Fragment fragment(Activity host, int tag) {
        // Fragments are tagged with the text of a string resource, not the resource id; a missing
        // tag gives null and tab() then fails with a NullPointerException.
        return host.getFragmentManager().findFragmentByTag(host.getString(tag));
    }

    /** the WebView of a web tab */
    static WebView tab(Activity host, int tag) {
        return ((BaseFragment) fragment(host, tag)).getWebView();
    }

    static String url(WebView w) {
        // This includes javascript: URLs, as the order test relies on.
        return shadowOf(w).getLastLoadedUrl();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static Activity start(Intent intent) throws Exception {
        // Builds the screen named by the intent's component with the intent itself, so its extras
        // reach the screen as they would after startActivity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static boolean toast(int text) {
        // False while no toast has been shown, since the latest toast text is then null.
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    static JSONObject last(String list) {
        // A missing list gives null and an NPE; an empty list gives optJSONObject(-1), which is
        // null.
        JSONArray array = SchoolServer.state().optJSONArray(list);
        return array.optJSONObject(array.length() - 1);
    }

    /**
     * Linear search by openid; null when no user has it.
     */
    static JSONObject user(String openid) throws Exception {
        JSONArray users = SchoolServer.state().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("openid").equals(openid)) return users.getJSONObject(i);
        }
        return null;
    }

    static void reply(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_reply)).setText(text);
        a.findViewById(R.id.tv_submit).performClick();
    }

    /** Calls a qzqceduClient method as the page's JavaScript does. */
    static void js(WebView w, String name, Object... args) throws Exception {
        // The bridge object registered under the name the page scripts use.
        Object client = shadowOf(w).getJavascriptInterface("qzqceduClient");
        // A method is picked by name and argument count only, and the first public match wins, so
        // arguments must fit its parameter types.
        for (Method m : client.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // Needed when the bridge class itself is not public; invoking its public method
                // reflectively would then throw IllegalAccessException.
                m.setAccessible(true);
                m.invoke(client, args);
                return;
            }
        }
        // Reached only when no method matched, so a renamed bridge method fails the test by name.
        fail("no qzqceduClient." + name);
    }

    /** The page the stand-in server serves for a URL the WebView loads (quoted as a browser quotes it). */
    static String served(String url) throws Exception {
        URL u = new URL(url);
        // The multi-argument URI constructor quotes characters a URL may not hold as they stand,
        // as a browser does; e.g. the braces and quotes in ?json={"openid":…} are sent
        // percent-encoded.
        URI uri = new URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null);
        HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection();
        // Any status other than 200 fails the test here, before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // Reads the whole body and decodes it as UTF-8, so Chinese text in the pages compares
            // correctly.
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
