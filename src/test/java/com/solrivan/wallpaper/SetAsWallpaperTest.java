/*
 * Follows the whole set-as-wallpaper path: a tap on the fourth latest wallpaper opens the
 * slideshow, and its button opens SetAsWallpaperActivity with POSITION_ID 3. The test waits for
 * the button to enable, works out where the 270 x 480 image sits in the crop view, and checks the
 * starting window. It then drags a corner, the left edge and the centre, checking after each drag
 * that the window keeps the screen ratio inside the image. Last, it sets the wallpaper and
 * compares its size with the window scaled back to image pixels.
 */
package com.solrivan.wallpaper;

import static com.solrivan.wallpaper.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.edmodo.cropper.a.ImageViewUtil;
import com.edmodo.cropper.cropwindow.a.Edge;
import com.prabhas.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Set as wallpaper, from the slideshow, through the crop window. */
@RunWith(RobolectricTestRunner.class)
public class SetAsWallpaperTest {

    /**
     * DOWN, MOVE and UP all share one timestamp. The handle is chosen at the DOWN point.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * The window keeps the screen's width-to-height ratio within 0.01 and stays inside the image.
     */
    private static void assertRatioInside(float ratio, Rect image) {
        assertEquals(ratio, Edge.width() / Edge.height(), 0.01);
        assertTrue(Edge.LEFT.coordinate >= image.left && Edge.TOP.coordinate >= image.top);
        assertTrue(Edge.RIGHT.coordinate <= image.right && Edge.BOTTOM.coordinate <= image.bottom);
    }

    @Test
    public void cropWindowOnTheWallpaperSetsTheCroppedImage() throws Exception {
        Harness.serve();
        // The fourth latest wallpaper is red.png, 270 x 480.
        SlideImageActivity slideshow = Harness.slideshow(3);
        slideshow.findViewById(R.id.fab_setas).performClick();
        Intent opened = shadowOf(slideshow).getNextStartedActivity();
        assertEquals(SetAsWallpaperActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("POSITION_ID", -1));
        SetAsWallpaperActivity screen = Robolectric.buildActivity(SetAsWallpaperActivity.class, opened).setup().get();
        // The button enables once the image has loaded into the crop view.
        waitFor(() -> screen.setButton.isEnabled());

        float ratio = (float) screen.getResources().getDisplayMetrics().widthPixels
                / screen.getResources().getDisplayMetrics().heightPixels;
        // A blank bitmap of the image's size, used only so the helper can compute where the image
        // sits.
        Bitmap shown = Bitmap.createBitmap(270, 480, Bitmap.Config.ARGB_8888);
        Rect image = ImageViewUtil.getBitmapRectCenterInside(shown, screen.cropView);
        // The screen is wider than the image: the window starts at the image's full width.
        assertEquals(image.left, Edge.LEFT.coordinate, 1);
        assertEquals(image.right, Edge.RIGHT.coordinate, 1);
        assertRatioInside(ratio, image);

        // Moving the bottom-right corner up-left by 30 moves the bottom by exactly 30, and the
        // width follows the ratio.
        float bottom = Edge.BOTTOM.coordinate;
        drag(screen.cropView, Edge.RIGHT.coordinate, bottom, Edge.RIGHT.coordinate - 30, bottom - 30);
        assertEquals(bottom - 30, Edge.BOTTOM.coordinate, 0.01);
        assertRatioInside(ratio, image);
        float right = Edge.RIGHT.coordinate;
        float middle = (Edge.TOP.coordinate + Edge.BOTTOM.coordinate) / 2;
        // The left edge moves 20 right at the window's vertical middle, and the right edge stays.
        drag(screen.cropView, Edge.LEFT.coordinate, middle, Edge.LEFT.coordinate + 20, middle);
        assertEquals(right, Edge.RIGHT.coordinate, 0.01);
        assertRatioInside(ratio, image);
        float left = Edge.LEFT.coordinate;
        float top = Edge.TOP.coordinate;
        // A drag from the centre by (5, 10) moves the whole window by the same amount.
        drag(screen.cropView, (left + Edge.RIGHT.coordinate) / 2, middle, (left + Edge.RIGHT.coordinate) / 2 + 5, middle + 10);
        assertEquals(left + 5, Edge.LEFT.coordinate, 0.01);
        assertEquals(top + 10, Edge.TOP.coordinate, 0.01);
        // A far drag stops the window at the image's top-left corner.
        drag(screen.cropView, (Edge.LEFT.coordinate + Edge.RIGHT.coordinate) / 2, middle, -1000, -1000);
        assertEquals(image.left, Edge.LEFT.coordinate, 0.01);
        assertEquals(image.top, Edge.TOP.coordinate, 0.01);

        screen.setButton.performClick();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // The shadow keeps the bitmap handed to setBitmap for the system wallpaper.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Image pixels per view pixel. If the image is shown 135 wide, the scale is 2, so a window
        // 100 wide gives a wallpaper 200 wide, within 1.
        float scale = 270f / image.width();
        assertEquals(Math.round(Edge.width() * scale), wallpaper.getWidth(), 1);
        assertEquals(Math.round(Edge.height() * scale), wallpaper.getHeight(), 1);
    }
}
