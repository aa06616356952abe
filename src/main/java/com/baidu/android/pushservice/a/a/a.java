/*
 * For each uri in turn, fetches the whole body with a new DefaultHttpClient and decodes only the
 * image's bounds. It then doubles a sample size until the sampled pixel count fits, and decodes at
 * that size into the slot of the same index. The callback gets the array once, on this worker
 * thread, after every uri has been tried.
 */
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

// Downloads the uris' images, each scaled down to at most maxSize pixels, and hands them to the
// callback in the uris' order, null for one that failed.
class a extends Thread {
    interface Callback {
        void a(Bitmap... bitmaps);
    }

    private final int a;
    private final Callback b;
    private final Uri[] c;

    a(int maxSize, Callback callback, Uri... uris) {
        this.a = maxSize;
        this.b = callback;
        this.c = uris;
    }

    @Override
    public void run() {
        // With no uris the array is empty, and it still goes to the callback.
        Bitmap[] bitmaps = new Bitmap[this.c.length];
        for (int i = 0; i < bitmaps.length; ++i) {
            try {
                byte[] data = EntityUtils.toByteArray(
                        new DefaultHttpClient().execute(new HttpGet(this.c[i].toString())).getEntity());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                // The limit counts pixels, not a side. With a limit of 1,000,000, a 1600×1600
                // image (2,560,000 pixels) gets sample 2, because 2,560,000 ≤ 4,000,000, and
                // decodes at 800×800. The long casts keep large products from overflowing int.
                while ((long) options.outWidth * options.outHeight > (long) this.a * options.inSampleSize
                        * options.inSampleSize) {
                    options.inSampleSize *= 2;
                }
                bitmaps[i] = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (Exception ex) {
                bitmaps[i] = null;
            }
        }
        this.b.a(bitmaps);
    }
}
