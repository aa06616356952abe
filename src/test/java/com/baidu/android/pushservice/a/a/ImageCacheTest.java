/*
 * Drives the image loader e.a() against a StubServer serving PNGs drawn in the test. The loader's
 * callback is turned into a future, so each load blocks until its result arrives.
 */
package com.baidu.android.pushservice.a.a;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Uri serve(String path, int size) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put(path, png.toByteArray());
        return Uri.parse("http://localhost:" + StubServer.PORT + path);
    }

    private Bitmap[] load(Uri... uris) throws Exception {
        CompletableFuture<Bitmap[]> result = new CompletableFuture<>();
        e.a().a(RuntimeEnvironment.getApplication(), result::complete, uris);
        // If no callback comes within 10 seconds, get throws a timeout and the test fails.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void fetchesThenHandsBackFromTheCaches() throws Exception {
        Uri large = serve("/large.png", 1600), small = serve("/small.png", 8);
        // The update part stops the server after the first pass, so the second load can only be
        // answered by the caches.
        for (int n = 0; n < 2; n++, server.stop()) {
            Bitmap[] bitmaps = load(large, small);
            // The 1600 square comes back at 800, a sample size of 2, on both passes, so the cached
            // copy keeps the scaled size.
            assertEquals(800, bitmaps[0].getWidth());
            assertEquals(8, bitmaps[1].getWidth());
        }
        // The key is the lowercase MD5 hex of the uri string.
        assertEquals(8, e.a().c.a(com.baidu.frontia.a.e.e.a(small.toString().getBytes(), false)).getWidth());
    }

    @Test
    public void invalidUriGivesNullInItsPlaceAndNoUrisNoBitmaps() throws Exception {
        // The ftp uri gives null in slot 0, while the http uri after it still loads.
        Bitmap[] bitmaps = load(Uri.parse("ftp://localhost/x.png"), serve("/other.png", 3));
        assertNull(bitmaps[0]);
        assertNotNull(bitmaps[1]);
        assertEquals(0, load().length);
    }
}
