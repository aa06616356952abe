package com.baidu.android.pushservice.e;

// What the step after a light-app bind needs: the bind and its push token.
class g {
    final f a;
    final String b;

    g(f bind, String pushToken) {
        this.a = bind;
        this.b = pushToken;
    }
}
