package com.example.qzqcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.qzqcapp.model.InformItem;
import com.example.qzqcapp.model.SpinnerItem;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void failedRequestCallsBackWithNullOnMainThread() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();

        final AtomicBoolean called = new AtomicBoolean();
        final boolean[] onMainThread = {false};
        final Object[] reply = {"unset", -1};
        HttpUtil.getInstance().doPostAsyn(3013, "http://127.0.0.1:" + port + "/school", "json", "{}",
                new HttpUtil.IRequestCallBack() {
                    @Override
                    public void onRequestComplete(int requestId, String result) {
                        onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
                        reply[0] = result;
                        reply[1] = requestId;
                        called.set(true);
                    }
                });
        long deadline = System.currentTimeMillis() + 10000;
        while (!called.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(called.get());
        assertTrue(onMainThread[0]);
        assertNull(reply[0]);
        assertEquals(3013, reply[1]);
    }

    @Test
    public void userIsThereAgainAfterRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(UserInfo.getInstance().saveUserInfo("{\"openid\":\"o-100\",\"username\":\"13800000001\","
                + "\"nikename\":\"小明妈妈\",\"realname\":\"王丽\",\"usergender\":true,\"identity\":2,"
                + "\"childschoolcode\":\"S01\",\"childclasscode\":\"C01\",\"stucode\":\"ST01\",\"schoolcity\":\"泉州市\"}"));

        // a restart: a new UserInfo reads what is kept in "userdata"
        Field instance = UserInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserInfo user = UserInfo.getInstance();

        assertEquals("o-100", user.getOpenID());
        assertEquals("13800000001", user.getUserName());
        assertEquals("小明妈妈", user.getNickName());
        assertTrue(user.isTeacher());
        assertFalse(user.isAdmin());
        assertTrue(user.getUserGender());
        assertEquals("C01", user.getChildClassCode());
        // the keys other code reads directly
        assertEquals("o-100", SPUtils.get("userdata", app, "openid", ""));
        assertEquals("S01", SPUtils.get("userdata", app, "childschoolcode", ""));
        assertEquals("ST01", SPUtils.get("userdata", app, "stucode", ""));
        assertEquals("泉州市", SPUtils.get("userdata", app, "schoolcity", ""));
    }

    @Test
    public void databaseIsCopiedAndKeepsInforms() {
        Application app = RuntimeEnvironment.getApplication();
        DBManager.checkDBFile(app);
        DBManager db = DBManager.getInstance(app);

        List<SpinnerItem> provinces = db.getDataList(SpinnerItem.SpinnerType.PROVINCE, null);
        boolean found = false;
        for (SpinnerItem item : provinces) {
            found |= item.getName().equals("福建省") && item.getCode().equals("350000");
        }
        assertTrue(found);

        String id = "inform-" + System.nanoTime();
        assertTrue(db.insertSchoolInform(new InformItem(id, "开学通知", "2030-09-01 08:00:00", "九月一日开学", 0, 1)));
        InformItem first = db.queryInformMessage(1).get(0);
        assertEquals(id, first.getId());
        assertEquals("开学通知", first.getTitle());
        assertEquals(0, first.getStatus());
    }
}
