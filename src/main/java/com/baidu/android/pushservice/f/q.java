/*
 * Runs one send through p when a.b accepts p's context, then clears p's c flag; otherwise it
 * stops, logging only when DebugMode.a returns true.
 */
package com.baidu.android.pushservice.f;

import com.baidu.frontia.a.c.a;

class q implements Runnable {
    final p b;
    final boolean force;
    q(p sender, boolean force) {
        this.b = sender;
        this.force = force;
    }

    @Override
    public void run() {
        if(!a.b(b.context)) {
            if(!com.baidu.android.pushservice.DebugMode.a(b.context)) {
                return;
            }

            com.baidu.frontia.a.b.a.a.d("Statistics-BaseSender", "Network is not reachable!");
            return;
        }

        p.send(b, this.force);
        b.c = false;
    }
}
