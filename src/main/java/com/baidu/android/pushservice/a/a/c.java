/*
 * Keeps one file for each key under dir/version, so a different version number starts from an
 * empty folder. A read decodes the file and copies the bitmap into the memory cache h. A write
 * saves the bitmap as lossless PNG, then deletes files, oldest modification time first, until the
 * folder's total fits maxBytes.
 */
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

// The disk cache: a PNG file a key, kept within maxBytes, oldest out first; reads go to the memory cache.
class c {
    private final File a;
    private final long b;
    private final h memory;

    c(String dir, int version, long maxBytes, h memory) {
        this.a = new File(dir, String.valueOf(version));
        this.b = maxBytes;
        this.memory = memory;
    }

    Bitmap a(String key) {
        File file = new File(this.a, key);
        Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) {
            this.memory.a(key, bitmap);
        }
        return bitmap;
    }

    synchronized void a(String key, Bitmap bitmap) {
        this.a.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(this.a, key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        File[] files = this.a.listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // For example, with maxBytes 100 and files of 60 (oldest), 30 and 50 bytes, the total of
        // 140 falls to 80 after one delete. A new file larger than maxBytes ends up deleted as
        // well.
        for (int i = 0; size > this.b && i < files.length; ++i) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
