package com.baidu.android.pushservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugMode {
    // Whether the SDK's debug log is on: it is while the app is debuggable.
    public static boolean a(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
