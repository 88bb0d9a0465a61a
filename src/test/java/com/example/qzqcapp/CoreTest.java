/*
 * Checks that HttpUtil's asynchronous post still calls back when the connection fails, doing so on
 * the main thread with a null result and the request id it was given.
 */
package com.example.qzqcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.qzqcapp.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void failedRequestCallsBackWithNullOnMainThread() throws Exception {
        // Binding port 0 gets a free port, which is closed at once, so the request goes to a port
        // with nothing listening.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();

        final AtomicBoolean called = new AtomicBoolean();
        // Single-element arrays let the anonymous callback store values that the test reads
        // afterwards.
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
        // Idling the main looper runs work posted to it, and the loop gives the failing request up
        // to ten seconds to call back.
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
}
