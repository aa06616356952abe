// Stand-in for the push SDK's PushMessageReceiver, which no registry serves: it hands the push service's
// broadcasts (ACTION + RECEIVE, MESSAGE, notification.ARRIVED or notification.CLICK) to the app's callbacks.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.baidu.android.pushservice.action.";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only these four actions reach a callback in this stub, so it never calls onUnbind,
        // onSetTags, onDelTags or onListTags. The push SDK calls these with the results of its
        // unbind and tag requests.
        String action = intent.getAction().substring(ACTION.length());
        String title = intent.getStringExtra("title"), custom = intent.getStringExtra("custom_content");
        if (action.equals("RECEIVE")) {
            onBind(context, intent.getIntExtra("error", 0), intent.getStringExtra("app_id"),
                    intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
                    intent.getStringExtra("request_id"));
        } else if (action.equals("MESSAGE")) {
            onMessage(context, intent.getStringExtra("message"), custom);
        } else if (action.equals("notification.ARRIVED")) {
            onNotificationArrived(context, title, intent.getStringExtra("description"), custom);
        } else if (action.equals("notification.CLICK")) {
            onNotificationClicked(context, title, intent.getStringExtra("description"), custom);
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
