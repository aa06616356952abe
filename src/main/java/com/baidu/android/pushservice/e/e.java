package com.baidu.android.pushservice.e;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.util.i;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

// The light-app bind: asks the push server to bind an api key and hands its reply to f.
public class e {
    final Context b;

    public e(Context context) {
        this.b = context;
    }

    public void a(a listener, String apiKey, int bindType, String requestPath, boolean needsBind) {
        int errorCode;
        HashMap<String, String> reply = new HashMap<>();
        try {
            JSONObject json = new JSONObject(i.a(i.b + "/bind", "apikey", apiKey));
            errorCode = json.optInt("error_code");
            for (String key : new String[] {"channel_id", "user_id", "error_msg"}) {
                reply.put(key, json.optString(key, null));
            }
        } catch (Exception ex) {
            errorCode = -1;
            reply.put("error_msg", String.valueOf(ex.getMessage()));
        }
        new f(this, listener, apiKey, bindType, requestPath, needsBind).a(errorCode, reply);
    }

    // Keeps whether apiKey is bound.
    void a(String apiKey, String info, boolean bound) {
        this.b.getSharedPreferences("pushservice_lightapp", Context.MODE_PRIVATE).edit()
                .putBoolean(apiKey, bound).commit();
    }

    // After a bind that asked for it, apiKey and the push token go to its request path (where null, g's).
    static void postToken(e outer, String apiKey, String path, String token, g next) {
        path = path != null ? path : next.a.d;
        if (next.a.needsBind && !TextUtils.isEmpty(path)) {
            try {
                i.a(i.b + path, "apikey", apiKey, "push_token", token != null ? token : next.b);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
