package com.baidu.frontia.a.b.a;

import android.util.Log;

public class a {
    // The SDK's debug log.
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
