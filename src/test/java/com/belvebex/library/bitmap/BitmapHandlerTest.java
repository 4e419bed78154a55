/*
 * Tests register PNG bytes under a path in images. The loopback server answers from that map and
 * counts every request per path in hits, and each test checks what its ImageView ends up showing.
 * The server, the maps, the memory cache and the handler config are static and live across test
 * methods, so each test uses its own paths. NATIVE graphics mode gives real pixel data, so colours
 * and sizes decoded from the PNGs can be compared.
 */
package com.belvebex.library.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.belvebex.library.bitmap.cache.memory.DrawableCacheEntry;
import com.belvebex.library.bitmap.cache.memory.LruMemoryCache;
import com.belvebex.library.bitmap.view.DisplayView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The loader's jobs: URL and file loads, memory then disk cache, failures. BitmapHandler is a
 * process singleton, so it is set up once; images come from a loopback server or temp files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BitmapHandlerTest {

    /**
     * 1 << 20 is 1,048,576 bytes, the size of a 512x512 ARGB_8888 bitmap at 4 bytes per pixel; the
     * eviction test relies on this.
     */
    private static final int MEMORY = 1 << 20;

    private static HttpServer server;

    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    private static LruMemoryCache memoryCache;

    /**
     * Compared by identity, to tell the loading placeholder from a loaded image.
     */
    private static final Drawable loading = new ColorDrawable(Color.GRAY);

    private static final Drawable failure = new ColorDrawable(Color.RED);

    private Application app;

    private BitmapHandler handler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // create runs for every test, but configuration only happens below on the first run, when
        // server is still null.
        handler = BitmapHandler.create();

        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // Counting happens before the lookup, so 404 answers are counted too.
                hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
                byte[] body = images.get(path);
                // A length of -1 means the 404 is sent with no body.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            server.start();

            BitmapConfig config = new BitmapConfig(app);
            config.setCachePath(Files.createTempDirectory("bitmap").toFile());
            config.configMemoryCache(memoryCache = new LruMemoryCache(MEMORY));
            config.setLoadingDrawable(loading);
            config.setFailureDrawable(failure);
            handler.initBitmapConfig(config);
        }
    }

    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills every pixel with one colour, so any pixel read back can be checked.
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String serve(String path, byte[] image) {
        images.put(path, image);
        return url(path);
    }

    private static int hitsOf(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    /**
     * Runs the main looper until the view shows something other than the loading image.
     */
    private static Drawable await(ImageView view) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 seconds. On timeout the loading drawable is
        // returned and the caller's cast or assertion fails.
        for (int i = 0; i < 1000 && (view.getDrawable() == null || view.getDrawable() == loading); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable();
    }

    @Test
    public void loadsUrlDecodedDownToAskedSize() throws Exception {
        String url = serve("/big.png", png(400, 300, Color.BLUE));
        ImageView view = new ImageView(app);
        DisplayView displayView = new DisplayView(view, url);
        displayView.setWidth(100);
        displayView.setHeight(70);

        handler.loadBitmap(displayView);

        // The placeholder is set synchronously, before any network answer.
        assertSame(loading, view.getDrawable());
        Bitmap bitmap = ((BitmapDrawable) await(view)).getBitmap();
        assertEquals(100, bitmap.getWidth());
        // A 400x300 image asked for at 100x70 comes back 100x75: both sides are divided by 4, so
        // the ratio is kept rather than squeezed to 70.
        assertEquals(75, bitmap.getHeight());
        assertEquals(Color.BLUE, bitmap.getPixel(5, 5));
    }

    @Test
    public void loadsFile() throws Exception {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(60, 40, Color.GREEN));
        }
        ImageView view = new ImageView(app);

        // No size is set here, so the 60-pixel-wide image is expected at full width.
        handler.loadBitmap(view, file.getAbsolutePath());

        Bitmap bitmap = ((BitmapDrawable) await(view)).getBitmap();
        assertEquals(60, bitmap.getWidth());
        assertEquals(Color.GREEN, bitmap.getPixel(1, 1));
    }

    @Test
    public void secondLoadFromMemoryThenFromDiskAfterEviction() throws Exception {
        String url = serve("/cached.png", png(50, 50, Color.YELLOW));
        ImageView first = new ImageView(app);
        handler.loadBitmap(first, url);
        Drawable loaded = await(first);
        // The first load makes exactly one server request.
        assertEquals(1, hitsOf("/cached.png"));

        // From memory: shown at once, the same drawable.
        ImageView second = new ImageView(app);
        handler.loadBitmap(second, url);
        // No looper run between load and check: a memory hit is shown synchronously and is the
        // very same drawable.
        assertSame(loaded, second.getDrawable());

        // An entry as large as the whole cache evicts every other image.
        Bitmap filler = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        // Put straight into the cache, so the earlier image is evicted without another load.
        memoryCache.put("filler", new DrawableCacheEntry(new BitmapDrawable(app.getResources(), filler)));

        ImageView third = new ImageView(app);
        handler.loadBitmap(third, url);
        // Unlike the second load, the memory miss shows the placeholder first.
        assertSame(loading, third.getDrawable());
        Bitmap bitmap = ((BitmapDrawable) await(third)).getBitmap();
        assertEquals(Color.YELLOW, bitmap.getPixel(1, 1));
        // Still one hit: the third load got its bytes from the disk cache in the temp directory,
        // not from the server.
        assertEquals(1, hitsOf("/cached.png"));
    }

    @Test
    public void missingFileAndNotFoundUrlShowFailureImage() throws Exception {
        // A local path that does not exist, and a URL the server answers with 404.
        String[] urls = {new File(app.getCacheDir(), "none.png").getAbsolutePath(), url("/none.png")};

        for (String url : urls) {
            final Drawable[] failed = new Drawable[1];
            ImageView view = new ImageView(app);
            DisplayView displayView = new DisplayView(view, url);
            displayView.setOnBitmapListener(new OnSimpleBitmapListener() {
                @Override
                public void onFailure(DisplayView displayView, Drawable drawable) {
                    failed[0] = drawable;
                    // Calls through, so the listener's default failure handling still runs after
                    // the drawable is captured.
                    super.onFailure(displayView, drawable);
                }
            });

            handler.loadBitmap(displayView);

            // The url as the message names which source failed.
            assertSame(url, failure, await(view));
            assertSame(failure, failed[0]);
        }
        // One request in total: the failed URL was fetched once and not retried.
        assertEquals(1, hitsOf("/none.png"));
    }
}
