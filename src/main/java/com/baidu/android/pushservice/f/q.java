package com.baidu.android.pushservice.f;

import com.baidu.frontia.a.c.a;

class q implements Runnable {
    final p b;
    final boolean a_4;
    q(p sender, boolean force) {
        this.b = sender;
        this.a_4 = force;
    }

    @Override
    public void run() {
        if(!a.b(b.a_4)) {
            if(!com.baidu.android.pushservice.a_2.a(b.a_4)) {
                return;
            }

            com.baidu.frontia.a.b.a.a.d("Statistics-BaseSender", "Network is not reachable!");
            return;
        }

        p.access$2300(b, this.a_4);
        b.c = false;
    }
}
