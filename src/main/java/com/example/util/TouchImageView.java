/*
 * Tracks its zoom in scale and a Matrix. A pinch multiplies both, a one-finger move while zoomed
 * translates the matrix, and show switches between FIT_CENTER at scale 1 and MATRIX otherwise.
 */
package com.example.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a pinch zooms (up to four times) and a drag moves while zoomed.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scale == 1f) {
                    // At scale 1 the view draws with FIT_CENTER, so the matrix is seeded from that
                    // layout before the first zoom step.
                    matrix.set(getImageMatrix());
                }
                // Picks the factor that lands scale within 1 to 4. At scale 3.5 with a detector
                // factor of 1.5, min(4, 5.25) is 4, so the factor is 4 / 3.5 ≈ 1.14 and scale
                // becomes 4.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                show();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            show();
        }
        // Recorded on every event, so the first move after a down translates by the distance since
        // that down.
        lastX = event.getX();
        lastY = event.getY();
        // While zoomed, a drag moves the image instead of turning the page.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }

    private void show() {
        if (scale == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
    }
}
