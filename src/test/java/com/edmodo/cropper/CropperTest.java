/*
 * Drives the cropper's window code directly through the static Edge coordinates and the Handle
 * helpers. Each test starts from the window (50, 50)-(150, 250) on a 300 x 400 image at the
 * origin, with ratio 0.5 and a snap distance of 10. It moves one handle to a touch point and
 * checks all four edges. The edges are shared static state, so the @Before reset is what keeps one
 * test's window from leaking into the next.
 */
package com.edmodo.cropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.edmodo.cropper.a.ImageViewUtil;
import com.edmodo.cropper.cropwindow.a.Edge;
import com.edmodo.cropper.cropwindow.b.Handle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image's rectangle in its container, and the rules of the crop window's handles. */
@RunWith(RobolectricTestRunner.class)
public class CropperTest {
    /**
     * Width over height: a window w wide is 2w tall.
     */
    private static final float RATIO = 0.5f;
    private static final float SNAP = 10;
    private final Rect image = new Rect(0, 0, 300, 400);

    @Before
    public void window() {
        Edge.LEFT.coordinate = 50;
        Edge.TOP.coordinate = 50;
        Edge.RIGHT.coordinate = 150;
        Edge.BOTTOM.coordinate = 250;
    }

    /**
     * Each edge has to be within 0.01 of the expected value.
     */
    private static void assertWindow(float left, float top, float right, float bottom) {
        assertEquals(left, Edge.LEFT.coordinate, 0.01);
        assertEquals(top, Edge.TOP.coordinate, 0.01);
        assertEquals(right, Edge.RIGHT.coordinate, 0.01);
        assertEquals(bottom, Edge.BOTTOM.coordinate, 0.01);
    }

    @Test
    public void imageRectFitsTheContainer() {
        // A 400 x 200 bitmap in a 200 x 300 box scales by 0.5 to 200 x 100 and is centred at top
        // (300 - 100) / 2 = 100. A 100 x 50 bitmap in 300 x 200 stays at its own size, centred.
        assertEquals(new Rect(0, 100, 200, 200), ImageViewUtil.getBitmapRectCenterInside(400, 200, 200, 300));
        assertEquals(new Rect(100, 0, 200, 200), ImageViewUtil.getBitmapRectCenterInside(200, 400, 300, 200));
        assertEquals(new Rect(100, 75, 200, 125), ImageViewUtil.getBitmapRectCenterInside(100, 50, 300, 200));
    }

    @Test
    public void cornerKeepsTheRatioSnapsAtTheBorderAndKeepsTheMinimumSize() {
        // The corner at (200, 280) makes the window 150 wide, so 300 tall, ending at 350. The y of
        // 280 does not set the bottom.
        Handle.BOTTOM_RIGHT.helper.updateCropWindow(200, 280, RATIO, image, SNAP);
        assertWindow(50, 50, 200, 350);
        // x 295 lies within 10 of the border at 300. A 250 x 500 window would pass the bottom at
        // 400, so the expected window is cut to 350 tall and 175 wide, right at 225.
        Handle.BOTTOM_RIGHT.helper.updateCropWindow(295, 300, RATIO, image, SNAP);
        assertWindow(50, 50, 225, 400);
        // Dragging onto the opposite corner stops at 40 x 80, not at zero.
        Handle.BOTTOM_RIGHT.helper.updateCropWindow(51, 51, RATIO, image, SNAP);
        assertWindow(50, 50, 90, 130);
    }

    @Test
    public void edgeMovesAndTheOtherSidesKeepTheRatioInsideTheImage() {
        // The right edge goes to 250, making the window 200 wide. Its 400 height spans the whole
        // image, so the top moves to 0.
        Handle.RIGHT.helper.updateCropWindow(250, 0, RATIO, image, SNAP);
        assertWindow(50, 0, 250, 400);
        // The top at 300 leaves a height of 100, so the width is 50, kept centred on the old
        // centre x of 150.
        Handle.TOP.helper.updateCropWindow(0, 300, RATIO, image, SNAP);
        assertWindow(125, 300, 175, 400);
    }

    @Test
    public void centreMovesTheWindowUpToTheImageBorder() {
        // The window keeps its 100 x 200 size and moves so its centre sits at (120, 160).
        Handle.CENTER.helper.updateCropWindow(120, 160, RATIO, image, SNAP);
        assertWindow(70, 60, 170, 260);
        // A far drag stops the window at the right and top borders, still 100 x 200.
        Handle.CENTER.helper.updateCropWindow(1000, -1000, RATIO, image, SNAP);
        assertWindow(200, 0, 300, 200);
    }

    @Test
    public void freeDragMovesEachEdgeOnItsOwn() {
        // Without a ratio, the top-left corner goes to the touch point and the right and bottom
        // edges stay put.
        Handle.TOP_LEFT.helper.updateCropWindow(20, 120, image, SNAP);
        assertWindow(20, 120, 150, 250);
        // 5 and 4 lie within 10 of the borders at 0, so both edges snap to 0.
        Handle.TOP_LEFT.helper.updateCropWindow(5, 4, image, SNAP);
        assertWindow(0, 0, 150, 250);
    }
}
