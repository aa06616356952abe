package com.baidu.android.pushservice.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class i {
    // The push server: the system property pushservice.server, else the stand-in on this machine.
    public static final String b = System.getProperty("pushservice.server", "http://localhost:8765");

    // The push token of a channel id and a user id; empty when either is missing.
    public static String c(Context context, String channelId, String userId) {
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(userId)) {
            return "";
        }
        return com.baidu.frontia.a.e.e.a((context.getPackageName() + channelId + userId).getBytes(), false);
    }

    // Posts the name/value pairs as a form to url; returns the reply.
    public static String a(String url, String... params) throws IOException {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        for (int n = 0; n + 1 < params.length; n += 2) {
            form.add(new BasicNameValuePair(params[n], params[n + 1]));
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
        return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
    }
}
