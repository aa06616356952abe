package com.baidu.android.pushservice.e;

// The listener of a light-app bind: the error code and the result as JSON.
public interface a {
    void a(int errorCode, String content);
}
