package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

// The memory cache: at most a given number of bitmaps, the least recently used dropped first.
class h {
    private final LinkedHashMap<String, Bitmap> a;

    h(final int maxCount) {
        this.a = new LinkedHashMap<String, Bitmap>(maxCount, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > maxCount;
            }
        };
    }

    synchronized Bitmap a(String key) {
        return this.a.get(key);
    }

    synchronized void a(String key, Bitmap bitmap) {
        this.a.put(key, bitmap);
    }
}
