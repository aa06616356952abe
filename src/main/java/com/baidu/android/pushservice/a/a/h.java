package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

// The memory cache: at most a given number of bitmaps, the least recently used dropped first.
class h extends LinkedHashMap<String, Bitmap> {
    private final int a;

    h(int maxCount) {
        super(maxCount, 0.75f, true);
        this.a = maxCount;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
        return size() > this.a;
    }

    synchronized Bitmap a(String key) {
        return get(key);
    }

    synchronized void a(String key, Bitmap bitmap) {
        put(key, bitmap);
    }
}
