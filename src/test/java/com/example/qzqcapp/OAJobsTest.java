package com.example.qzqcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.activity.ChooseReceiverActivity;
import com.example.qzqcapp.activity.OAMessageActivity;
import com.example.qzqcapp.activity.OAMessageDetailActivity;
import com.example.qzqcapp.activity.OAMessageReadDetailActivity;
import com.example.qzqcapp.activity.PublishOAMessage;
import com.example.qzqcapp.fragment.ReceivedOAFragment;
import com.example.qzqcapp.fragment.SentOAFragment;
import com.example.qzqcapp.model.Friend;
import com.example.qzqcapp.model.OAMessage;
import com.example.qzqcapp.util.SPUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import server.SchoolServer;

/** OA messages received, sent and sent out, against the stand-in school server. */
@RunWith(RobolectricTestRunner.class)
public class OAJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void receivedMessageOpensMarkedReadAndIsDeleted() throws Exception {
        TestSupport.loginAs("13800000001", "admin123");
        ActivityController<OAMessageActivity> oa = Robolectric.buildActivity(OAMessageActivity.class,
                new Intent(app, OAMessageActivity.class)).setup();
        ListView inbox = list(oa.get(), ReceivedOAFragment.class);
        TestSupport.waitUntil(() -> inbox.getCount() == 1);
        assertEquals("发件箱", ((TextView) ((ViewGroup) oa.get().findViewById(R.id.indicator)).getChildAt(1)).getText());
        // The message starts unread, so the unread marker is visible before it is opened.
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.tv_unread).getVisibility());

        // 打开：标记已读（3082），显示详情
        inbox.performItemClick(row(inbox, 0), 0, 0);
        Intent detail = shadowOf(oa.get()).getNextStartedActivity();
        // The server must have recorded the admin as a reader before the detail screen is checked.
        TestSupport.waitUntil(() -> message("oa002").optJSONObject("readers").has("oid-admin-001"));
        OAMessageDetailActivity d = Robolectric.buildActivity(OAMessageDetailActivity.class, detail).setup().get();
        assertEquals("教具申请", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("林晓", ((TextView) d.findViewById(R.id.tv_sender)).getText().toString());
        // 回到列表(onResume)时已读生效；3082的回复可能晚于服务器记下读者，所以返回到它生效为止
        TestSupport.waitUntil(() -> {
            oa.pause().resume();
            return row(inbox, 0).findViewById(R.id.tv_unread).getVisibility() == View.GONE;
        });

        // 长按删除（3083）
        inbox.getOnItemLongClickListener().onItemLongClick(inbox, row(inbox, 0), 0, 0);
        // The popup's content view is the delete entry, so clicking it confirms the deletion.
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        TestSupport.waitUntil(() -> inbox.getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(message("oa002").getJSONArray("deleted").toString().contains("oid-admin-001"));

        // 新消息推送：点开通知后收件箱刷新
        message("oa001").getJSONArray("receivers").put("oid-admin-001");
        UMessage push = new UMessage();
        push.extra.put("msgtype", "4");
        // The notification click is expected to start OAMessageActivity. The test hands that
        // intent to the running screen through newIntent, which must reload the inbox.
        PushAgent.getInstance(app).click(push);
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(OAMessageActivity.class.getName(), tap.getComponent().getClassName());
        oa.newIntent(tap);
        TestSupport.waitUntil(() -> inbox.getCount() == 1);
        assertEquals("周例会", ((OAMessage) inbox.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void sentMessageShowsWhoReadItAndIsDeleted() throws Exception {
        TestSupport.loginAs("13800000001", "admin123");
        OAMessageActivity oa = Robolectric.buildActivity(OAMessageActivity.class,
                new Intent(app, OAMessageActivity.class)).setup().get();
        ((ViewGroup) oa.findViewById(R.id.indicator)).getChildAt(1).performClick();
        ListView outbox = list(oa, SentOAFragment.class);
        TestSupport.waitUntil(() -> outbox.getCount() == 1);
        assertEquals("周例会", ((OAMessage) outbox.getItemAtPosition(0)).getTitle());

        // 详情 → 阅读情况（3081）
        outbox.performItemClick(row(outbox, 0), 0, 0);
        OAMessageDetailActivity d = Robolectric.buildActivity(OAMessageDetailActivity.class,
                shadowOf(oa).getNextStartedActivity()).setup().get();
        d.findViewById(R.id.tv_check_read_detail).performClick();
        OAMessageReadDetailActivity r = Robolectric.buildActivity(OAMessageReadDetailActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        TextView unreadNames = (TextView) r.findViewById(R.id.tv_unread_names);
        TestSupport.waitUntil(() -> unreadNames.getText().length() > 0);
        assertEquals("陈静", unreadNames.getText().toString());
        assertEquals("已读 1 人", ((TextView) r.findViewById(R.id.tv_read_count)).getText().toString());
        assertEquals(1, ((GridView) r.findViewById(R.id.gv_read_info)).getAdapter().getCount());

        // 长按删除（3083）：只从自己的发件箱删除
        outbox.getOnItemLongClickListener().onItemLongClick(outbox, row(outbox, 0), 0, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();
        TestSupport.waitUntil(() -> outbox.getCount() == 0);
        // Deleting from the outbox only records the sender in "deleted". The message stays on the
        // server for its receivers.
        assertEquals("[\"oid-admin-001\"]", message("oa001").getJSONArray("deleted").toString());
    }

    // a message that holds its receivers' openids reaches the detail screen through a parcel, as extras do
    @Test
    public void messageWithReceiversPassesToDetailThroughParcel() {
        OAMessage msg = new OAMessage("oa001", "oid-admin-001", "", "王园长", "周例会", "周五开会", 0, "林晓,陈静", 1);
        msg.setReceiverOpenIDList(new ArrayList<>(Arrays.asList("oid-teacher-001", "oid-teacher-002")));
        Parcel parcel = Parcel.obtain();
        new Intent(app, OAMessageDetailActivity.class).putExtra("extra_message", msg).writeToParcel(parcel, 0);
        // The parcel must be rewound after writing, or the read would start past the written data.
        parcel.setDataPosition(0);
        OAMessageDetailActivity d = Robolectric.buildActivity(OAMessageDetailActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals("林晓,陈静", ((TextView) d.findViewById(R.id.tv_receivers)).getText().toString());
        OAMessage passed = d.getIntent().getParcelableExtra("extra_message");
        assertEquals(msg.getReceiverOpenIDList(), passed.getReceiverOpenIDList());
        // The status given to the constructor has to survive the parcel round trip too, not only
        // the receiver list.
        assertEquals(1, passed.getStatus());
    }

    @Test
    public void inboxAndOutboxListAgainWhenTheScreenIsRecreated() throws Exception {
        TestSupport.loginAs("13800000001", "admin123");
        ActivityController<OAMessageActivity> oa = Robolectric.buildActivity(OAMessageActivity.class,
                new Intent(app, OAMessageActivity.class)).setup();
        TestSupport.waitUntil(() -> list(oa.get(), ReceivedOAFragment.class).getCount() == 1);
        // After recreate() the fragments come back from saved state, and each list has to load
        // again from the server.
        oa.recreate();      // as after the process was killed in the background
        ListView inbox = list(oa.get(), ReceivedOAFragment.class);
        TestSupport.waitUntil(() -> inbox.getCount() == 1);
        ((ViewGroup) oa.get().findViewById(R.id.indicator)).getChildAt(1).performClick();
        ListView outbox = list(oa.get(), SentOAFragment.class);
        TestSupport.waitUntil(() -> outbox.getCount() == 1);
    }

    @Test
    public void publishedMessageReachesReceiversWhoMarkItRead() throws Exception {
        TestSupport.loginAs("13800000002", "teacher123");
        ActivityController<OAMessageActivity> oa = Robolectric.buildActivity(OAMessageActivity.class,
                new Intent(app, OAMessageActivity.class)).setup();
        oa.get().findViewById(R.id.tv_edit).performClick();
        ActivityController<PublishOAMessage> publish = Robolectric.buildActivity(PublishOAMessage.class,
                shadowOf(oa.get()).getNextStartedActivity()).setup();
        publish.get().findViewById(R.id.iv_add_receiver).performClick();
        Intent choose = shadowOf(publish.get()).getNextStartedActivity();
        ChooseReceiverActivity c = Robolectric.buildActivity(ChooseReceiverActivity.class, choose).setup().get();

        // 通讯录（3086）按班级分组，并缓存
        ExpandableListView groups = (ExpandableListView) c.findViewById(R.id.elv_contacts);
        // Three class groups come from the contacts reply, and the reply is also cached in shared
        // preferences under "oa_contacts".
        TestSupport.waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 3);
        assertTrue(((String) SPUtils.get("userdata", app, "oa_contacts", null)).contains("陈静"));
        // 在分组里选王园长，再按名字搜出陈静选上
        groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups).performClick();
        ((EditText) c.findViewById(R.id.et_search)).setText("陈");
        ListView hits = (ListView) c.findViewById(R.id.lv_search_result);
        // Typing in the search box shows the result list, which here matches only 陈静.
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals(1, hits.getCount());
        row(hits, 0).performClick();
        c.findViewById(R.id.tv_edit).performClick();
        // The chosen receivers return to the publish screen as a new intent, not as an activity
        // result.
        publish.newIntent(shadowOf(c).getNextStartedActivity());
        String names = ((TextView) publish.get().findViewById(R.id.tv_receivers)).getText().toString();
        assertTrue(names, names.contains("王园长") && names.contains("陈静"));

        // 发送（3080），回到OA并刷新发件箱
        ((EditText) publish.get().findViewById(R.id.et_subject)).setText("家长会安排");
        ((EditText) publish.get().findViewById(R.id.et_content)).setText("周五下午开家长会。");
        publish.get().findViewById(R.id.tv_edit).performClick();
        TestSupport.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent back = shadowOf(publish.get()).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("extra_publish_oa_message_success", false));
        oa.newIntent(back);
        ListView outbox = list(oa.get(), SentOAFragment.class);
        // The outbox now holds the earlier 周例会 and the new message, with the newest at position 0.
        TestSupport.waitUntil(() -> outbox.getCount() == 2);
        assertEquals("家长会安排", ((OAMessage) outbox.getItemAtPosition(0)).getTitle());

        // 收件人陈静：收件箱里未读，打开后标为已读
        TestSupport.loginAs("13800000005", "teacher123");
        ActivityController<OAMessageActivity> other = Robolectric.buildActivity(OAMessageActivity.class,
                new Intent(app, OAMessageActivity.class)).setup();
        ListView inbox = list(other.get(), ReceivedOAFragment.class);
        TestSupport.waitUntil(() -> inbox.getCount() == 2);
        OAMessage got = (OAMessage) inbox.getItemAtPosition(0);
        assertEquals("家长会安排", got.getTitle());
        // A status of 0 is how the inbox marks the new message as unread.
        assertEquals(0, got.getStatus());
        inbox.performItemClick(row(inbox, 0), 0, 0);
        TestSupport.waitUntil(() -> message(got.getSchoolOfficeCode()).optJSONObject("readers").has("oid-teacher-002"));
        TestSupport.waitUntil(() -> {
            other.pause().resume();
            return row(inbox, 0).findViewById(R.id.tv_unread).getVisibility() == View.GONE;
        });
        // Only 陈静 opened the message, so the sender's own publishing must not have added a reader.
        assertEquals(1, message(got.getSchoolOfficeCode()).optJSONObject("readers").length());
    }

    @Test
    public void publishIsRefusedWithoutReceiverOrTitle() throws Exception {
        TestSupport.loginAs("13800000002", "teacher123");
        // Built without an intent, so there are no receivers. The first send is refused for that
        // reason even though title and content are filled in.
        ActivityController<PublishOAMessage> publish = Robolectric.buildActivity(PublishOAMessage.class).setup();
        PublishOAMessage p = publish.get();
        ((EditText) p.findViewById(R.id.et_subject)).setText("标题");
        ((EditText) p.findViewById(R.id.et_content)).setText("内容");
        p.findViewById(R.id.tv_edit).performClick();
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());

        ArrayList<Friend> receivers = new ArrayList<>();
        receivers.add(new Friend("oid-teacher-002", "陈静", ""));
        publish.newIntent(new Intent(app, PublishOAMessage.class).putParcelableArrayListExtra("extra_receivers", receivers));
        ((EditText) p.findViewById(R.id.et_subject)).setText("  ");
        // Clearing toasts keeps the assertion below from passing on the toast left by the first
        // refusal.
        ShadowToast.reset();
        p.findViewById(R.id.tv_edit).performClick();
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        // The server still holds only its two seeded messages, so neither refused attempt
        // published anything.
        assertEquals(2, SchoolServer.state().getJSONArray("oamessages").length());
    }

    @Test
    public void chooseReceiverShowsCachedContactsAtOnceAndOnlyReorderedOpenIsRestoredToTop() throws Exception {
        TestSupport.loginAs("13800000002", "teacher123");
        // A contact list is cached before the screen opens, so it must show at once from the
        // cache.
        SPUtils.put("userdata", app, "oa_contacts",
                "[{\"section\":\"缓存组\",\"member\":[{\"openid\":\"o1\",\"realname\":\"甲\",\"imageurl\":\"\"}]}]");
        ChooseReceiverActivity plain = Robolectric.buildActivity(ChooseReceiverActivity.class,
                new Intent(app, ChooseReceiverActivity.class)).setup().get();
        ExpandableListView groups = (ExpandableListView) plain.findViewById(R.id.elv_contacts);
        assertEquals("缓存组", groups.getExpandableListAdapter().getGroup(0));
        // No loading dialog stays up while the cached list is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Without FLAG_ACTIVITY_REORDER_TO_FRONT the screen is not treated as restored to the top.
        assertEquals(false, ReflectionHelpers.getField(plain, "mIsRestoredToTop"));

        ChooseReceiverActivity reordered = Robolectric.buildActivity(ChooseReceiverActivity.class,
                new Intent(app, ChooseReceiverActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup().get();
        assertEquals(true, ReflectionHelpers.getField(reordered, "mIsRestoredToTop"));
    }

    /**
     * Pending fragment transactions are run first because a tab click commits its fragment
     * asynchronously. Without this the fragment just switched to may be missing from
     * getFragments(). Fails with an AssertionError when no fragment of the type is attached.
     */
    private static ListView list(OAMessageActivity a, Class<? extends Fragment> type) {
        a.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.lv_oa_message);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Builds a fresh row from the adapter with no view to recycle, so it reflects the adapter's
     * data at call time rather than whatever row is on screen.
     */
    private static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /** 服务器上的一条OA消息 */
    private static JSONObject message(String code) {
        // Returns null when no message has the code. The callers chain straight into optJSONObject
        // or getJSONArray, so an unknown code ends in a NullPointerException.
        JSONArray all = SchoolServer.state().optJSONArray("oamessages");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("schoolofficecode").equals(code)) return all.optJSONObject(i);
        }
        return null;
    }
}
