/*
 * Exercises the wallpaper and GIF slideshows: opening at the tapped position, one view count per
 * page shown, sent to the server and mirrored in the AppConfig lists and CacheHelper records,
 * favourites toggling, sharing and saving the shown file, shake to advance, pinch and drag on a
 * zoomed image, and downloads that fail. serverViews reads the current counts from the server's
 * own JSON, so each test compares against a baseline instead of fixed numbers. Results that arrive
 * later are awaited with Harness.waitFor before asserting.
 */
package com.solrivan.wallpaper;

import static com.solrivan.wallpaper.Harness.count;
import static com.solrivan.wallpaper.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.example.model.AccountRecord;
import com.example.model.TagRecord;
import com.example.util.AppConfig;
import com.example.util.CacheHelper;
import com.example.util.DeviceUtil;
import com.example.util.TouchImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.prabhas.wallpaper.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The wallpaper and GIF slideshows, opened from their grids, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

    @Before
    public void serve() throws Exception {
        Harness.serve();
    }

    /**
     * Returns total_views of the entry with the given id. The loop has no bound: an absent id runs
     * past the end, where getJSONObject throws JSONException and fails the test.
     */
    private static int serverViews(String list, String id) throws Exception {
        JSONArray items = new JSONObject(DeviceUtil.fetchJson(list)).getJSONArray("HD_WALLPAPER");
        for (int i = 0; ; i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i).getInt("total_views");
            }
        }
    }

    /** The file that the chooser started by the screen offers. */
    private static File shared(Activity screen) {
        // A one-element array lets the lambda store the intent it polls for, since a lambda can't
        // assign a local variable.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the real share intent in EXTRA_INTENT; its EXTRA_STREAM Uri gives the
        // path of the file offered.
        return new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void wallpaperSlideshowCountsViewsOncePerPageAndActsOnTheShownWallpaper() throws Exception {
        // Baselines are read before the slideshow opens, because opening it counts a view for the
        // first page shown.
        int views113 = serverViews(AppConfig.wallpaperUrl, "113");
        int views112 = serverViews(AppConfig.wallpaperUrl, "112");
        // The tap that an interstitial is due on: none is ever loaded, so the slideshow opens at once.
        AppConfig.clickCount = AppConfig.adInterval - 1;
        SlideImageActivity show = Harness.slideshow(2);
        // In imageList, index 2 is wallpaper 113 and index 3 is 112, as the waits below rely on.
        assertEquals(2, show.viewPager.getCurrentItem());
        waitFor(() -> AppConfig.imageList.get(2).views.equals("" + (views113 + 1)));
        assertEquals(views113 + 1, serverViews(AppConfig.wallpaperUrl, "113"));
        CacheHelper cache = new CacheHelper(show);
        // The new count also reaches the record cached for 113 under "latest".
        assertEquals("" + (views113 + 1), cache.getRecords("113", "latest").get(0).views);

        show.viewPager.setCurrentItem(3);
        waitFor(() -> AppConfig.imageList.get(3).views.equals("" + (views112 + 1)));
        assertEquals(views112 + 1, serverViews(AppConfig.wallpaperUrl, "112"));
        // Moving to page 3 counts 112 once and leaves 113 unchanged, so each page is counted once
        // when shown.
        assertEquals(views113 + 1, serverViews(AppConfig.wallpaperUrl, "113"));

        show.favButton.performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // Favourites act on the shown wallpaper, 112: the first click stores one "fav" record, the
        // second removes it.
        assertEquals(1, cache.getRecords("112", "fav").size());
        show.favButton.performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cache.getRecords("112", "fav").size());

        show.shareButton.performClick();
        // The share and save below both act on the shown wallpaper, whose file is red.png.
        assertEquals("red.png", shared(show).getName());
        show.saveButton.performClick();
        waitFor(() -> "Image saved in HDWallpaper".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, new File(Environment.getExternalStorageDirectory(), "HDWallpaper/red.png").length() > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An accelerometer reading of 15 on z, well above the about 9.8 of gravity at rest, counts
        // as a shake and moves the pager one page on, from 3 to 4.
        show.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0, 0, 15}).build());
        assertEquals(4, show.viewPager.getCurrentItem());

        show.actionsMenu.expand();
        long now = SystemClock.uptimeMillis();
        // While the action menu is expanded, a touch anywhere on the activity collapses it.
        show.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(show.actionsMenu.isExpanded());
    }

    /**
     * Builds an event with one finger per x, y pair, ids 0 upward in order: touch(ACTION_MOVE, 10,
     * 20, 30, 40) gives fingers at (10, 20) and (30, 40). An odd count drops the last value.
     */
    private static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < fingers.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // After the pointer arrays come meta state 0, button state 0, x and y precision 1, then
        // device id, edge flags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, fingers.length, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsTheWallpaperAndDragMovesItWhileZoomed() {
        SlideImageActivity show = Harness.slideshow(0);
        TouchImageView image = (TouchImageView) show.viewPager.getChildAt(0).findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        float[] fit = new float[9];
        // The fitted matrix is the baseline that the pinch must enlarge.
        image.getImageMatrix().getValues(fit);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, 200));
        // The second finger's index, 1, is shifted into the action's pointer-index bits; the two
        // fingers start 200 px apart.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 200, 260, 200));
        // Each step moves both fingers 10 px outward, so after 10 steps they are 400 px apart,
        // twice the start.
        for (int step = 1; step <= 10; step++) {
            image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60 - 10 * step, 200, 260 + 10 * step, 200));
        }
        // Lifting finger 1 at its last position leaves finger 0 down at (-40, 200).
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -40, 200, 360, 200));
        float[] zoomed = new float[9];
        image.getImageMatrix().getValues(zoomed);
        // The detector starts once the fingers have moved past its slop: less than the whole spread.
        assertTrue(zoomed[Matrix.MSCALE_X] > 1.5 * fit[Matrix.MSCALE_X]);

        // The remaining finger moves from (-40, 200) to (-10, 220), so the zoomed image must shift
        // by exactly 30 in x and 20 in y.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -10, 220));
        float[] moved = new float[9];
        image.getImageMatrix().getValues(moved);
        assertEquals(zoomed[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(zoomed[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void failedDownloadHidesTheSpinnerAndOffersNothingToShareOrAsSaved() {
        // Swaps the GIF API path for an image name the server is expected to have no file for, so
        // that request fails.
        String missing = AppConfig.gifUrl.replace("api/gifs", "images/missing.png");
        AppConfig.imageList.clear();
        // One record whose image and thumb both point at that address replaces the whole list.
        AppConfig.imageList.add(new AccountRecord("999", "1", missing, missing, "Nature", "0"));
        SlideImageActivity show = Robolectric.setupActivity(SlideImageActivity.class);
        View page = show.viewPager.getChildAt(0);
        // Once the load fails, the page's spinner must be hidden.
        waitFor(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        show.shareButton.performClick();
        // Share shows a dialog and closes it; with nothing downloaded, no chooser may start.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(show).getNextStartedActivity());
        show.saveButton.performClick();
        waitFor(() -> "The file could not be saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gifThatFailsToDownloadIsNeitherSharedNorSaved() {
        // The same failure for a GIF: a one-item gifList whose address points at an absent file.
        String missing = AppConfig.gifUrl.replace("api/gifs", "images/missing.gif");
        AppConfig.gifList.clear();
        AppConfig.gifList.add(new TagRecord("298", missing, "0"));
        SlideImageActivityGIF show = Robolectric.setupActivity(SlideImageActivityGIF.class);
        show.shareButton.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(show).getNextStartedActivity());
        show.saveButton.performClick();
        waitFor(() -> "The file could not be saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gifSlideshowInTheChosenThemeAnimatesCountsViewsAndActsOnTheShownGif() throws Exception {
        // The theme is set before the grid opens, so the slideshow's toolbar takes 0xFF45971B, the
        // fourth of the picker's five colours.
        AppConfig.themeStyle = R.style.AppTheme_green;
        int views211 = serverViews(AppConfig.gifUrl, "211");
        MainActivity main = Harness.open(R.id.nav_gifs);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_latest);
        // The GIF grid is expected to fill with ten items.
        waitFor(() -> count(grid) == 10);
        // Tapping the item in row 1 opens the slideshow at position 1, GIF 211 according to the
        // waits below.
        Harness.row(grid, 1).findViewById(R.id.imageView_gifitem).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SlideImageActivityGIF.class.getName(), opened.getComponent().getClassName());
        // Starting from the captured intent carries over the extras the grid set, among them the
        // position.
        SlideImageActivityGIF show = Robolectric.buildActivity(SlideImageActivityGIF.class, opened).setup().get();
        assertEquals(0xFF45971B, ((ColorDrawable) show.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(1, show.viewPager.getCurrentItem());

        // The window is reported visible first; the waits below then expect every attached GIF
        // view to get its image.
        show.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        for (int i = 0; i < show.viewPager.getChildCount(); i++) {
            SimpleDraweeView gif = (SimpleDraweeView) show.viewPager.getChildAt(i).findViewById(R.id.imagegif);
            waitFor(() -> gif.getHierarchy().hasImage());
            // Each view's ratio is expected to be 160 / 120, about 1.33.
            assertEquals(160f / 120, gif.getAspectRatio(), 0.01);
        }
        waitFor(() -> AppConfig.gifList.get(1).views.equals("" + (views211 + 1)));
        assertEquals(views211 + 1, serverViews(AppConfig.gifUrl, "211"));

        show.favButton.performClick();
        CacheHelper cache = new CacheHelper(show);
        // The favourite is stored in the GIF tags table under 211.
        assertEquals(1, cache.getTags("211").size());
        // Leaving page 1 and coming back counts another view: 211 reaches its baseline plus 2, and
        // the cached favourite record follows that count.
        show.viewPager.setCurrentItem(2);
        show.viewPager.setCurrentItem(1);
        waitFor(() -> AppConfig.gifList.get(1).views.equals("" + (views211 + 2)));
        assertEquals("" + (views211 + 2), cache.getTags("211").get(0).views);
        show.favButton.performClick();
        assertEquals(0, cache.getTags("211").size());

        show.shareButton.performClick();
        // The shared file and the saved pulse.gif both hold the GIF's 1254 bytes, so both come
        // from the same download.
        assertEquals(1254, shared(show).length());
        show.saveButton.performClick();
        waitFor(() -> "GIF saved in HDWallpaper/GIFs".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1254, new File(Environment.getExternalStorageDirectory(), "HDWallpaper/GIFs/pulse.gif").length());
    }
}
