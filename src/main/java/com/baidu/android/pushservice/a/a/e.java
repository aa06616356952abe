/*
 * Resolves image URIs to bitmaps through one shared instance, looking each URI up in b and then in
 * c under a key made from its string bytes. The callback method starts an a worker only for URIs
 * found in neither place, and its f callback stores what arrives before answering; when nothing is
 * missing it answers at once.
 */
package com.baidu.android.pushservice.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.util.ArrayList;

public class e {
    /**
     * Directory handed to c, built once at class load from the external storage path.
     */
    public static final String a;
    private static e instance;
    private int d;
    h b;
    c c;

    static {
        a = Environment.getExternalStorageDirectory().getPath() + "/baidu/pushservice/imagecache/";
    }

    {
        // d goes both to c here and to every a worker started in the callback method.
        this.d = 2073600;
        this.b = new h(20);
        this.c = new c(a, 1, this.d, this.b);
    }

    private e() {
    }

    public static e a() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /**
     * Returns an array in the same order as uris; an entry stays null when g.a rejects the URI,
     * the key is empty, or neither b nor c holds it.
     */
    Bitmap[] a(Uri... uris) {
        Bitmap[] bitmaps;
        int i;
        String key;
        bitmaps = new Bitmap[uris.length];
        for (i = 0; i < bitmaps.length; ++i) {
            if (g.a(uris[i])) {
                key = com.baidu.frontia.a.e.e.a(uris[i].toString().getBytes(), false);
                if (!TextUtils.isEmpty(key)) {
                    bitmaps[i] = this.b.a(key);
                    if (bitmaps[i] == null) {
                        bitmaps[i] = this.c.a(key);
                    }
                    continue;
                }
                continue;
            }
            bitmaps[i] = null;
        }
        return bitmaps;
    }

    public void a(Context context, a.Callback callback, Uri... uris) {
        // No URIs means the callback is invoked with no bitmaps at all.
        if (uris == null || uris.length < 1) {
            callback.a();
            return;
        }

        // filter out the invalid uris and uris that have been cached.
        ArrayList<Uri> pendingUris = new ArrayList<>();
        for (int i = 0; i < uris.length; ++i) {
            if (g.a(uris[i])) {
                String key = com.baidu.frontia.a.e.e.a(uris[i].toString().getBytes(), false);
                if (!TextUtils.isEmpty(key)) {
                    Bitmap bitmap = this.b.a(key);
                    if (bitmap == null) {
                        bitmap = this.c.a(key);
                    }
                    if (bitmap == null) {
                        pendingUris.add(uris[i]);
                    }
                }
            }
        }

        if (!pendingUris.isEmpty()) {
            new a(d,
                    new f(this, pendingUris, callback, uris),
                    pendingUris.toArray(new Uri[pendingUris.size()])).start();
        } else {
            callback.a(a(uris));
        }
    }
}
