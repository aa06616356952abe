/*
 * Covers p in two cases. One is a normal send through its background thread to a StubServer. The
 * other is a send with the network down, run directly on the test thread, checking that the
 * statistic stays waiting and that a log line appears only when the app is debuggable.
 */
package com.baidu.android.pushservice.f;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final p sender = new p(context);

    @Test
    public void statisticsAreSent() throws Exception {
        StubServer server = new StubServer();
        sender.a("opened=1");
        sender.a(false);
        assertNotNull(server.await("/statistics statistics=opened=1"));
        // Polls c every 50 ms, up to 100 times (5 seconds), since the send completes on its own
        // thread.
        for (int n = 0; sender.c && n < 100; n++) {
            Thread.sleep(50);
        }
        server.stop();
        assertFalse(sender.c);
    }

    @Test
    public void networkDownKeepsThemWaitingAndLogsOnlyInDebug() {
        shadowOf((ConnectivityManager) context.getSystemService("connectivity")).setActiveNetworkInfo(null);
        sender.a("opened=1");
        for (int flags : new int[] {0, ApplicationInfo.FLAG_DEBUGGABLE}) {
            context.getApplicationInfo().flags = flags;
            new q(sender, true).run();
            assertTrue(sender.c);
            // ShadowLog keeps logs across both passes, so exactly one entry after the debuggable
            // pass means the first pass logged nothing.
            assertEquals(flags != 0, ShadowLog.getLogsForTag("Statistics-BaseSender").size() == 1);
        }
    }
}
