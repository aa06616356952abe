package com.baidu.android.pushservice.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Uri serve(String path, int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put(path, png.toByteArray());
        return Uri.parse("http://localhost:" + StubServer.PORT + path);
    }

    private Bitmap[] load(Uri... uris) throws InterruptedException {
        final Bitmap[][] result = new Bitmap[1][];
        final CountDownLatch done = new CountDownLatch(1);
        e.a().a(context, new a.a_2() {
            @Override
            public void a(Bitmap... bitmaps) {
                result[0] = bitmaps;
                done.countDown();
            }
        }, uris);
        done.await(10, TimeUnit.SECONDS);
        return result[0];
    }

    @Test
    public void fetchesThenHandsBackFromTheCaches() throws Exception {
        Uri small = serve("/small.png", 8, 6);
        Uri large = serve("/large.png", 1600, 1600);

        Bitmap[] bitmaps = load(large, small);
        assertEquals(800, bitmaps[0].getWidth());
        assertEquals(8, bitmaps[1].getWidth());

        server.stop();
        bitmaps = load(large, small);
        assertEquals(800, bitmaps[0].getHeight());
        assertEquals(6, bitmaps[1].getHeight());
        assertEquals(8, e.a().c.a(com.baidu.frontia.a.e.e.a(small.toString().getBytes(), false)).getWidth());
    }

    @Test
    public void noUrisCallsBackWithNoBitmaps() throws Exception {
        assertEquals(0, load().length);
    }

    @Test
    public void invalidUriGivesNullInItsPlace() throws Exception {
        Bitmap[] bitmaps = load(Uri.parse("ftp://localhost/x.png"), serve("/other.png", 3, 3));
        assertNull(bitmaps[0]);
        assertNotNull(bitmaps[1]);
    }
}
