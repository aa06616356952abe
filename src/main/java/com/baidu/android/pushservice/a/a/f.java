/*
 * Receives bitmaps fetched for the pending URIs, stores each non-null one into c and b, then
 * answers the caller with a fresh lookup over every original URI.
 */
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

class f implements a.Callback {
    final e d;
    final List<Uri> a;
    final a.Callback b;
    final Uri[] c;

    f(e owner, List<Uri> pendingUris, a.Callback callback, Uri[] uris) {
        this.d = owner;
        this.a = pendingUris;
        this.b = callback;
        this.c = uris;
    }

    @Override
    public void a(Bitmap... bitmaps) {
        int i;
        String key;

        if (bitmaps != null) {
            for (i = 0; i < bitmaps.length; ++i) {
                if (bitmaps[i] == null) {
                    continue;
                }
                // bitmaps[i] belongs to pending URI i, so the result array must follow the order
                // of the list given to the worker.
                key = com.baidu.frontia.a.e.e.a(this.a.get(i).toString().getBytes(), false);
                this.d.c.a(key, bitmaps[i]);
                this.d.b.a(key, bitmaps[i]);
            }
        }

        this.b.a(this.d.a(this.c));
    }
}
