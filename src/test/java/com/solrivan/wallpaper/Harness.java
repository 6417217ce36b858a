package com.solrivan.wallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.example.util.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.WallpaperServer;

/** Test helpers: the server stand-in on a port of its own, waiting on the main looper, going offline. */
final class Harness {
    static WallpaperServer server;

    /** Starts the stand-in once and points the app at it. */
    static void serve() throws IOException {
        if (server == null) {
            server = WallpaperServer.start(0, new File("stubs/server"));
        }
        String base = "http://localhost:" + server.port() + "/api/";
        AppConfig.categoryUrl = base + "categories";
        AppConfig.baseUrl = base + "category/";
        AppConfig.wallpaperUrl = base + "latest";
        AppConfig.gifUrl = base + "gifs";
        AppConfig.viewCountUrl = base + "view/";
    }

    /** Lets background work and the main looper's clock run until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
