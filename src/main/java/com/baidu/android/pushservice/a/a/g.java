package com.baidu.android.pushservice.a.a;

import android.net.Uri;
import android.text.TextUtils;

// Which uris can be fetched: http or https, with a host.
class g {
    static boolean a(Uri uri) {
        return uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost());
    }
}
