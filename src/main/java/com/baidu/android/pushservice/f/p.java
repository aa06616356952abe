package com.baidu.android.pushservice.f;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.util.i;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// The statistics sender: keeps the statistics given to it until the statistics server takes them.
public class p {
    final Context context;
    boolean c;
    private final List<String> b = new ArrayList<>();

    public p(Context context) {
        this.context = context;
    }

    public synchronized void a(String statistic) {
        this.b.add(statistic);
        this.c = true;
    }

    // Sends the waiting statistics off the main thread; force sends even when none wait.
    public void a(boolean force) {
        new Thread(new q(this, force)).start();
    }

    static void send(p sender, boolean force) {
        sender.b(force);
    }

    private synchronized void b(boolean force) {
        if (!force && !this.c) {
            return;
        }
        try {
            i.a(i.b + "/statistics", "statistics", TextUtils.join("\n", this.b));
            this.b.clear();
        } catch (IOException ex) {
            com.baidu.frontia.a.b.a.a.d("Statistics-BaseSender", "Upload failed: " + ex);
        }
    }
}
