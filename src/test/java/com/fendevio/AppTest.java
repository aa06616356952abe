package com.fendevio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String URL = "http://localhost/page.html";
    static final String SCRIPT = "showMessage()";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // The push service's message: each value quoted inside its string.
    static Intent message(String token, String sound) throws Exception {
        JSONObject json = new JSONObject();
        String[] fields = {"url", URL, "Jscript", SCRIPT, "title", "Title", "message", "A message",
                "messageDetail", "Its detail", "token", token, "notificationSound", sound};
        for (int i = 0; i < fields.length; i += 2) {
            json.put(fields[i], "\"" + fields[i + 1] + "\"");
        }
        return new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(RuntimeEnvironment.getApplication()
                .getPackageName()).putExtra("message", json.toString());
    }

    static void deliver(Context context, Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The page loaded in the activity's WebView, and the script run once it has finished loading.
    static String[] pageAndScript(Activity activity) {
        WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView web = shadowOf(view);
        if (web.getLastLoadedUrl() != null) {
            web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        }
        return new String[] {web.getLastLoadedUrl(), web.getLastEvaluatedJavascript()};
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void startBindsAndRegistersWithTheBackend() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        start();
        assertNotNull(MainActivity.CHANNEL_ID);
        assertNotNull(server.await("/register regid=" + MainActivity.CHANNEL_ID + "&uuid=device-1"));
        assertEquals(MainActivity.CHANNEL_ID, app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .getString(MainActivity.CHANNEL_ID, null));
    }

    @Test
    public void messageWhileVisibleLoadsThePageAndRunsItsScript() throws Exception {
        ActivityController<MainActivity> controller = start();
        deliver(app, message(MainActivity.CHANNEL_ID, "E"));
        assertArrayEquals(new String[] {URL, SCRIPT}, pageAndScript(controller.get()));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void messageWhileHiddenNotifiesAndItsTapOpensThePage() throws Exception {
        start().pause();
        deliver(app, message(MainActivity.CHANNEL_ID, "E"));
        deliver(app, message(MainActivity.CHANNEL_ID, "D"));
        java.util.List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(2, posted.size());
        Uri alarm = Uri.parse("android.resource://com.fendevio/" + R.raw.soft_alarm);
        assertEquals(1, (alarm.equals(posted.get(0).sound) ? 1 : 0) + (alarm.equals(posted.get(1).sound) ? 1 : 0));
        assertEquals(1, (posted.get(0).sound == null ? 1 : 0) + (posted.get(1).sound == null ? 1 : 0));

        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertArrayEquals(new String[] {URL, SCRIPT}, pageAndScript(opened));
    }

    @Test
    public void messageForAnotherDeviceIsIgnored() throws Exception {
        ActivityController<MainActivity> controller = start();
        deliver(app, message("another-channel", "E"));
        assertNull(pageAndScript(controller.get())[0]);
        controller.pause();
        deliver(app, message("another-channel", "E"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void sdkNotificationsAreLogged() {
        String[] actions = {PushMessageReceiver.ACTION_ARRIVED, PushMessageReceiver.ACTION_CLICK};
        for (String action : actions) {
            deliver(app, new Intent(action).setPackage(app.getPackageName()).putExtra("title", action));
        }
        String logged = ShadowLog.getLogsForTag(BaiduPushReceiver.TAG).toString();
        assertTrue(logged.contains("onNotificationArrived  title=\"" + actions[0]));
        assertTrue(logged.contains("title=\"" + actions[1]));
    }
}
