// Stand-in for the push SDK's PushManager, which no registry serves: startWork stands for the push service's
// bind, making this app's channel id and user id and sending the result to the app's receiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
        String id = Long.toString(UUID.randomUUID().getLeastSignificantBits() >>> 1);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION + "RECEIVE").setPackage(context.getPackageName())
                .putExtra("app_id", apiKey).putExtra("user_id", "u" + id).putExtra("channel_id", "c" + id)
                .putExtra("request_id", id));
    }
}
