/*
 * Runs the whole app under Robolectric, covering the bind that PushManager.startWork broadcasts
 * and messages sent as push broadcasts. The checks cover registration with the backend, and a
 * message for this device while the activity is visible (page and script, no notification) and
 * while it is hidden (a notification whose tap opens the page). They also cover messages for
 * another channel and logging of the SDK's notification events. Every broadcast and start is
 * followed by idling the main looper.
 */
package com.fendevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The url and script that every delivered message carries, which the WebView should end up
     * loading and running.
     */
    private static final String[] PAGE = {"http://localhost/page.html", "showMessage()"};
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // StubServer binds the fixed port 8765, so each test's server must be stopped in tearDown
        // before the next test starts.
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Delivers the push service's message, each value quoted inside its string.
    private void deliver(String token, String sound) throws Exception {
        JSONObject json = new JSONObject();
        String[] fields = {"url", PAGE[0], "Jscript", PAGE[1], "title", "Title", "message", "A message",
                "messageDetail", "Its detail", "token", token, "notificationSound", sound};
        for (int i = 0; i < fields.length; i += 2) {
            // Each value is wrapped in literal double quotes, so "Title" becomes "\"Title\"". The
            // page asserts still expect PAGE without the quotes.
            json.put(fields[i], "\"" + fields[i + 1] + "\"");
        }
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION + "MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", json.toString()));
        // Broadcasts queue on the main looper; idling delivers them and runs whatever they post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The page loaded in the activity's WebView, and the script run once it has finished loading.
    private String[] pageAndScript(Activity activity) {
        WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView web = shadowOf(view);
        if (web.getLastLoadedUrl() != null) {
            // Robolectric's WebView loads nothing and never calls its client, so the test calls
            // onPageFinished itself to let MainActivity run its pending script.
            web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        }
        return new String[] {web.getLastLoadedUrl(), web.getLastEvaluatedJavascript()};
    }

    private ActivityController<MainActivity> start(Intent intent) {
        // setup takes the activity through create, start and resume, so activityVisible is true.
        // Idling then delivers the bind that startWork broadcast.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService("notification")).getAllNotifications();
    }

    @Test
    public void startBindsAndRegistersWithTheBackend() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        start(null);
        // The register post carries the channel id from the bind and the ANDROID_ID set above.
        assertNotNull(server.await("/register regid=" + MainActivity.CHANNEL_ID + "&uuid=device-1"));
        assertEquals(MainActivity.CHANNEL_ID, app.getSharedPreferences("MainActivity", 0)
                .getString("channelId", null));
    }

    @Test
    public void messageWhileVisibleLoadsThePageAndRunsItsScript() throws Exception {
        ActivityController<MainActivity> controller = start(null);
        deliver(MainActivity.CHANNEL_ID, "E");
        assertArrayEquals(PAGE, pageAndScript(controller.get()));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void messageWhileHiddenNotifiesAndItsTapOpensThePage() throws Exception {
        ActivityController<MainActivity> controller = start(null).pause();
        String channel = MainActivity.CHANNEL_ID;
        // With the static field cleared, the message can only be matched to this device through
        // what was kept, such as the channelId in the MainActivity preferences.
        MainActivity.CHANNEL_ID = null; // as in a new process
        deliver(channel, "E");
        deliver(channel, "D");
        assertNotEquals(notifications().get(0).contentIntent, notifications().get(1).contentIntent);
        Set<Uri> sounds = new HashSet<>();
        for (Notification posted : notifications()) {
            sounds.add(posted.sound);
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            // Each tap is tried twice: in a fresh MainActivity, whose onCreate loads it, and
            // through onNewIntent on the paused activity below.
            assertArrayEquals(PAGE, pageAndScript(start(tap).get()));
            controller.newIntent(tap);
        }
        assertArrayEquals(PAGE, pageAndScript(controller.get()));
        // The two sounds, in either order, must be no sound and the app's soft_alarm raw resource.
        assertEquals(new HashSet<>(Arrays.asList(null, Uri.parse("android.resource://com.fendevio/"
                + R.raw.soft_alarm))), sounds);
    }

    @Test
    public void messageForAnotherDeviceIsIgnored() throws Exception {
        ActivityController<MainActivity> controller = start(null);
        deliver("another-channel", "E");
        // No url was loaded, so the page slot is null.
        assertNull(pageAndScript(controller.get())[0]);
        controller.pause();
        deliver("another-channel", "E");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void sdkNotificationsAreLogged() {
        for (String action : new String[] {"ARRIVED", "CLICK"}) {
            app.sendBroadcast(new Intent(PushMessageReceiver.ACTION + "notification." + action).setPackage(app.getPackageName()).putExtra("title", action));
            shadowOf(Looper.getMainLooper()).idle();
            // The log must show the title right after an opening quote, as in title="ARRIVED".
            assertTrue(ShadowLog.getLogsForTag(BaiduPushReceiver.TAG).toString().contains("title=\"" + action));
        }
    }

    // The start (README): the push service's part after MainActivity's, a message while it is visible and one
    // while it is not, and what the app did. Left out of the plain test run.
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = start(null);
        // Waits up to ten seconds for the registration, so CHANNEL_ID is set before the messages
        // go out.
        server.await("/register");
        deliver(MainActivity.CHANNEL_ID, "E");
        System.out.println("visible: page, script " + Arrays.toString(pageAndScript(controller.get())));
        controller.pause();
        deliver(MainActivity.CHANNEL_ID, "E");
        for (Notification n : notifications()) {
            System.out.println("hidden: notification " + n.tickerText + ", sound " + n.sound);
        }
    }
}
