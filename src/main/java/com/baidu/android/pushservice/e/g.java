package com.baidu.android.pushservice.e;

// What the step after a successful light-app bind needs: the bind (its api key, request path and
// needsBind) and the push token that it got.
class g {
    final f a;
    final String b;

    g(f bind, String pushToken) {
        this.a = bind;
        this.b = pushToken;
    }
}
