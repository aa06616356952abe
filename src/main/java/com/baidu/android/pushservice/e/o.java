package com.baidu.android.pushservice.e;

import java.util.HashMap;

// A push server reply's callback: its error code and its fields.
interface o {
    void a(int errorCode, HashMap<String, String> reply);
}
