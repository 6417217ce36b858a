package com.edmodo.cropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.edmodo.cropper.a.c;
import com.edmodo.cropper.cropwindow.a.a_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image's rectangle in its container, and the rules of the crop window's handles. */
@RunWith(RobolectricTestRunner.class)
public class CropperTest {
    private static final float RATIO = 0.5f;
    private static final float SNAP = 10;
    private final Rect image = new Rect(0, 0, 300, 400);

    @Before
    public void window() {
        a_2.LEFT.e = 50;
        a_2.TOP.e = 50;
        a_2.RIGHT.e = 150;
        a_2.BOTTOM.e = 250;
    }

    private static void assertWindow(float left, float top, float right, float bottom) {
        assertEquals(left, a_2.LEFT.e, 0.01);
        assertEquals(top, a_2.TOP.e, 0.01);
        assertEquals(right, a_2.RIGHT.e, 0.01);
        assertEquals(bottom, a_2.BOTTOM.e, 0.01);
    }

    @Test
    public void imageRectFitsTheContainer() {
        assertEquals(new Rect(0, 100, 200, 200), c.a(400, 200, 200, 300));
        assertEquals(new Rect(100, 0, 200, 200), c.a(200, 400, 300, 200));
        assertEquals(new Rect(100, 75, 200, 125), c.a(100, 50, 300, 200));
    }

    @Test
    public void cornerKeepsTheRatioSnapsAtTheBorderAndKeepsTheMinimumSize() {
        com.edmodo.cropper.cropwindow.b.c.BOTTOM_RIGHT.j.a(200, 280, RATIO, image, SNAP);
        assertWindow(50, 50, 200, 350);
        com.edmodo.cropper.cropwindow.b.c.BOTTOM_RIGHT.j.a(295, 300, RATIO, image, SNAP);
        assertWindow(50, 50, 225, 400);
        com.edmodo.cropper.cropwindow.b.c.BOTTOM_RIGHT.j.a(51, 51, RATIO, image, SNAP);
        assertWindow(50, 50, 90, 130);
    }

    @Test
    public void edgeMovesAndTheOtherSidesKeepTheRatioInsideTheImage() {
        com.edmodo.cropper.cropwindow.b.c.RIGHT.j.a(250, 0, RATIO, image, SNAP);
        assertWindow(50, 0, 250, 400);
        com.edmodo.cropper.cropwindow.b.c.TOP.j.a(0, 300, RATIO, image, SNAP);
        assertWindow(125, 300, 175, 400);
    }

    @Test
    public void centreMovesTheWindowUpToTheImageBorder() {
        com.edmodo.cropper.cropwindow.b.c.CENTER.j.a(120, 160, RATIO, image, SNAP);
        assertWindow(70, 60, 170, 260);
        com.edmodo.cropper.cropwindow.b.c.CENTER.j.a(1000, -1000, RATIO, image, SNAP);
        assertWindow(200, 0, 300, 200);
    }

    @Test
    public void freeDragMovesEachEdgeOnItsOwn() {
        com.edmodo.cropper.cropwindow.b.c.TOP_LEFT.j.a(20, 120, image, SNAP);
        assertWindow(20, 120, 150, 250);
        com.edmodo.cropper.cropwindow.b.c.TOP_LEFT.j.a(5, 4, image, SNAP);
        assertWindow(0, 0, 150, 250);
    }
}
