/*
 * Receives push events from the Baidu push service for this app. A successful bind saves the
 * channel ID in MainActivity and in shared preferences together with the app version code, then
 * posts it with the device's Android ID to a registration URL. Each incoming message is parsed as
 * JSON and acted on only when its token matches the saved channel ID: while MainActivity is
 * visible the URL and script go out as a local broadcast, otherwise as a system notification that
 * opens MainActivity. The other callbacks do nothing or only log.
 */
package com.fendevio;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaiduPushReceiver extends PushMessageReceiver {

        public static final String TAG = BaiduPushReceiver.class.getSimpleName();
    /**
     * getChannelId reads the version code under this key while storeChannelId writes it under
     * MainActivity.PROPERTY_APP_VERSION, so a saved ID is returned only while both constants hold
     * the same text.
     */
    public static String PROPERTY_APP_VERSION = "appVersion";

        @Override
        public void onBind(Context context, int errorCode, String appid,
                        String userId, String channelId, String requestId) {
            // Only a zero error code stores and uploads the channel ID; the log line below is
            // written for every result.
            if (errorCode == 0) {
                MainActivity.CHANNEL_ID = channelId;
                storeChannelId(context, channelId);
                // The upload reads MainActivity.CHANNEL_ID, so the assignment above must come
                // first.
                sendChannelIdToBackend(context);
            }
                String responseString = "onBind errorCode=" + errorCode
                                + " appid=" + appid
                                + " userId=" + userId
                                + " channelId=" + channelId
                                + " requestId=" + requestId;

        Log.d(TAG, responseString);
        }

        /**
         * Unbind results are ignored, so the saved channel ID stays in preferences.
         */
        @Override
        public void onUnbind(Context context, int errorCode, String requestId) {

        }

        @Override
        public void onSetTags(Context context, int errorCode,
                        List<String> sucessTags, List<String> failTags,
                        String requestId) {

        }

        @Override
        public void onDelTags(Context context, int errorCode,
                        List<String> sucessTags, List<String> failTags,
                        String requestId) {

        }

        @Override
        public void onListTags(Context context, int errorCode, List<String> tags,
                        String requestId) {

        }

        @Override
        public void onMessage(Context context, String message,
                        String customContentString) {
                String messageString = "透传消息 message=\"" + message
                                + "\" customContentString=" + customContentString;

        Log.d(TAG, messageString);
        try {
            // Wrapping the message in brackets lets the tokener read it as a one-element array
            // whose first element is cast to a JSONObject; a missing key makes getString throw
            // JSONException, which is caught below.
            JSONTokener jsonTokener = new JSONTokener("["+message+"]");
            JSONArray jsonArray = (JSONArray)jsonTokener.nextValue();
            JSONObject jsonObject = (JSONObject) jsonArray.get(0);

            // While MainActivity reports itself visible, the payload goes to it by local broadcast
            // instead of to the notification tray.
            if(MainActivity.activityVisible){
                //need a broadcast
                //check if right user
                String regid = getChannelId(context);
                // Each field value has its first and last characters dropped before use, e.g. a
                // token value xABCx is compared as ABC; an empty saved ID, as returned after an
                // app update, matches only a token that strips to nothing.
                if (  regid.equals(jsonObject.getString("token").substring(1, jsonObject.getString("token").length()-1)) ){
                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
                // Only receivers registered for the action named by R.string.JS_action_intent get
                // this intent.
                Intent intentJS = new Intent(context.getString(R.string.JS_action_intent));
                intentJS.putExtra("url",jsonObject.getString("url").substring(1, jsonObject.getString("url").length()-1));
                intentJS.putExtra("Jscript",jsonObject.getString("Jscript").substring(1, jsonObject.getString("Jscript").length()-1));
                intentJS.putExtra("token",jsonObject.getString("token").substring(1, jsonObject.getString("token").length()-1));
                broadcaster.sendBroadcast(intentJS);
                }
            }else{
                //need a notification
                //check if right user
                String regid = getChannelId(context);
                if (  regid.equals(jsonObject.getString("token").substring(1, jsonObject.getString("token").length()-1)) ){
                 // notificationSound is stripped like the other fields, and sendNotification plays
                 // the sound only when it equals E.
                 sendNotification(jsonObject.getString("url").substring(1, jsonObject.getString("url").length()-1)
                         ,jsonObject.getString("Jscript").substring(1, jsonObject.getString("Jscript").length()-1)
                         ,jsonObject.getString("title").substring(1, jsonObject.getString("title").length()-1)
                         ,jsonObject.getString("message").substring(1, jsonObject.getString("message").length()-1)
                         ,jsonObject.getString("messageDetail").substring(1, jsonObject.getString("messageDetail").length()-1)
                         ,jsonObject.getString("token").substring(1, jsonObject.getString("token").length()-1)
                         ,jsonObject.getString("notificationSound").substring(1, jsonObject.getString("notificationSound").length()-1)
                         ,context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }

        @Override
        public void onNotificationArrived(Context context, String title,
                        String description, String customContentString) {
                String notifyString = "onNotificationArrived  title=\"" + title
                                + "\" description=\"" + description + "\" customContent="
                                + customContentString;

        Log.d(TAG, notifyString);

        }

        @Override
        public void onNotificationClicked(Context context, String title,
                        String description, String customContentString) {
                String notifyString = "通知点击 title=\"" + title + "\" description=\""
                                + description + "\" customContent=" + customContentString;

        Log.d(TAG, notifyString);

        }

    /**
     * Returns the saved channel ID, or an empty string when none is saved or the saved version
     * code differs from the installed one.
     */
    private String getChannelId(Context context){
        final SharedPreferences prefs = getBaiduPreferences(context);
        String channel_id = prefs.getString("channelId", "");
        if (channel_id.isEmpty()) {
            Log.i(TAG, "channel ID not found.");
            return "";
        }
        // If the app was updated, the stored channel ID is treated as missing.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return channel_id;
    }

    /**
     * Walks the running processes and reports true only when one with this app's uid has
     * foreground importance.
     */
    private boolean isAppForeground(Context context){
        ActivityManager mActivityManager =
                (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = mActivityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        while(i.hasNext()){
            ActivityManager.RunningAppProcessInfo info = i.next();
            if(info.uid == context.getApplicationInfo().uid
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                return true;
            }
        }
        return false;
    }

    private void sendNotification(String url, String Jscript, String title, String msg, String messageDetail, String token, String soundEnable, Context context) {
                NotificationManager mNotificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent_redirect = new Intent(context, MainActivity.class);
                // Extras are added only for a non-empty URL, so a notification without one just
                // opens MainActivity.
                if (url!=null && !url.isEmpty()){
                    intent_redirect.putExtra("url", url);
                    intent_redirect.putExtra("Jscript", Jscript);
                    intent_redirect.putExtra("token", token);
                }
                // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity at the top, delivering
                // the intent to its onNewIntent instead of stacking a new copy.
                intent_redirect.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent_redirect.addCategory(Intent.CATEGORY_LAUNCHER);
                // A random request code keeps each notification's PendingIntent separate, so
                // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification.
                PendingIntent contentIntent = PendingIntent.getActivity(context, new Random().nextInt(),
                                intent_redirect, PendingIntent.FLAG_UPDATE_CURRENT);
        // Resource URI of the bundled soft_alarm sound, used only in the E branch.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.soft_alarm);

        NotificationCompat.Builder mBuilder;

        // Only the exact value E adds the sound; otherwise both builders match, vibrating after a
        // 10 ms delay for 1000 ms.
        if ( soundEnable.equals("E")){
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name) + " " + context.getString(R.string.notify))
                    .setContentText(messageDetail)
                    .setTicker(msg)
                    .setAutoCancel(true)
                    .setVibrate(new long[] { 10, 1000 })
                    .setSound(sound)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg));
        }else{
            mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name) + " " + context.getString(R.string.notify))
                    .setContentText(messageDetail)
                    .setTicker(msg)
                    .setAutoCancel(true)
                    .setVibrate(new long[] { 10, 1000 })
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg));
        }
                mBuilder.setContentIntent(contentIntent);
                // A random ID makes each notification a new entry rather than replacing the
                // previous one.
                int NOTIFICATION_ID = new Random().nextInt(Integer.MAX_VALUE);
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                return;
        }
    // Store the registration ID and the app versionCode in the application's {@code SharedPreferences}.
        public void storeChannelId(Context context, String channelId) {
            // commit writes synchronously, so the ID is on disk before onBind starts the upload.
            final SharedPreferences prefs = getBaiduPreferences(context);
            int appVersion = getAppVersion(context);
            Log.i(TAG, "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("channelId", channelId);
            editor.putInt(MainActivity.PROPERTY_APP_VERSION, appVersion);
            editor.commit();
        }

        private SharedPreferences getBaiduPreferences(Context context) {
            // Preferences file named after MainActivity.
            return context.getSharedPreferences(MainActivity.class.getSimpleName(),
                            Context.MODE_PRIVATE);
        }

        /**
         * Reads the versionCode of this app's own package; a lookup failure becomes an unchecked
         * exception rather than a default value.
         */
        private static int getAppVersion(Context context) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Could not get package name: " + e);
            }
        }

        /**
         * A JSONException from postData is dropped silently; other failures are logged inside
         * postData.
         */
        private void sendChannelIdToBackend(Context context){
            try {
                postData(context);
            } catch (JSONException e) {
            }
        }

        /**
         * Builds the form body on the calling thread and sends it from an AsyncTask, so onBind
         * does not wait on the network. The regid value comes from MainActivity.CHANNEL_ID, not
         * from a parameter.
         */
        public void postData(final Context context) throws JSONException {
            final HttpClient httpclient = new DefaultHttpClient();
            final HttpPost httppost = new HttpPost(context.getString(R.string.androidRegURL));

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("regid", MainActivity.CHANNEL_ID));
                params.add(new BasicNameValuePair("uuid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");

                httppost.setEntity(ent);

                new AsyncTask<Void,Void,Void>() {
                    @Override
                    protected Void doInBackground(Void... nothing) {
                        try {
                            //Send data
                            httpclient.execute(httppost);
                        } catch (Exception e) {
                            // A failed send is only logged and not retried.
                            Log.d(TAG, "DEV: error:" + e.toString() );
                        }
                        // The connection manager is shut down after every attempt, success or
                        // failure, so each client serves one request.
                        httpclient.getConnectionManager().shutdown();
                        return null;
                    }

                    protected void onPostExecute(String msg) {
                    }
                }.execute(null,null,null);

            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }

        }
}
