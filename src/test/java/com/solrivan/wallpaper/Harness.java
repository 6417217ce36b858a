package com.solrivan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.example.util.AppConfig;

import org.robolectric.Robolectric;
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

    /** Starts the app: SplashActivity, and the screen that it opens after its wait. */
    static MainActivity start() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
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

    /** The main screen, with the section of that drawer item open. */
    static MainActivity open(int navItem) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        show(main, navItem);
        return main;
    }

    /** Taps the drawer item. */
    static void show(MainActivity main, int navItem) {
        ((NavigationView) main.findViewById(com.prabhas.wallpaper.R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row's view at the adapter position, laid out. */
    static android.view.View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The wallpaper slideshow, opened by a tap on the latest wallpaper at that position. */
    static SlideImageActivity slideshow(int position) {
        MainActivity main = open(com.prabhas.wallpaper.R.id.nav_latest);
        RecyclerView grid = (RecyclerView) main.findViewById(com.prabhas.wallpaper.R.id.recyclerView_latest);
        waitFor(() -> count(grid) == 10);
        row(grid, position).findViewById(com.prabhas.wallpaper.R.id.item).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(SlideImageActivity.class, opened).setup().get();
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
