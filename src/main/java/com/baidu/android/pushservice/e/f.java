/*
 * Handles a bind response: it reports a JSON result to the listener, then on a zero error code
 * runs follow-up steps on the outer e. A null response ends the call without telling the listener.
 */
package com.baidu.android.pushservice.e;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class f implements o {
    final e f;
    final a a;
    final String b;
    final int c;
    final String d;
    final boolean needsBind;

    f(e outer, a listener, String apiKey, int bindType, String requestPath, boolean needsBind) {
        this.f = outer;
        this.a = listener;
        this.b = apiKey;
        this.c = bindType;
        this.d = requestPath;
        this.needsBind = needsBind;
    }

    @Override
    public void a(int errorCode, HashMap<String, String> response) {
        String channelId;
        String userId;
        String pushToken = null;
        if (response == null) {
            return;
        }

        channelId = response.get("channel_id");
        userId = response.get("user_id");
        if (this.a != null) {
            // pushToken is computed only when a listener exists, so with no listener it stays null
            // when handed to g below.
            pushToken = com.baidu.android.pushservice.util.i.c(this.f.b, channelId, userId);
            JSONObject jsonResult = new JSONObject();
            // Either a non-zero code or an empty token gives the error JSON, e.g. code 0 with an
            // empty token still sends error 0 with the response's error_msg.
            if (errorCode != 0 || TextUtils.isEmpty(pushToken)) {
                try {
                    jsonResult.put("error", errorCode);
                    jsonResult.put("api_key", this.b);
                    jsonResult.put("error_msg", response.get("error_msg"));

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                this.a.a(errorCode, jsonResult.toString());
            } else {
                try {
                    jsonResult.put("type", "bind_light");
                    jsonResult.put("error", errorCode);
                    jsonResult.put("pushToken", pushToken);
                    jsonResult.put("api_key", this.b);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                this.a.a(errorCode, jsonResult.toString());
            }
        }

        // This runs whether or not the listener got the error JSON, so a zero code with an empty
        // token still reaches postToken; bind type 5 skips only the f.a call.
        if (errorCode == 0) {
            if (this.c != 5) {
                this.f.a(this.b, null, true);
            }

            e.postToken(this.f, this.b, null, null, new g(this, pushToken));
        }
    }
}
