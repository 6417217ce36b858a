/*
 * Shifts all four shared Edge coordinates by the same amount and keeps the window's width and
 * height, so the ratio stays as it is without the targetAspectRatio argument.
 */
package com.edmodo.cropper.cropwindow.b;

import android.graphics.Rect;

import com.edmodo.cropper.cropwindow.a.Edge;

/**
 * The centre handle: moves the whole window so that its centre follows the touch, kept inside the
 * image.
 */
final class CenterHandleHelper extends HandleHelper {

  CenterHandleHelper() {
    super(null, null);
  }

  @Override
  public final void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
    updateCropWindow(x, y, imageRect, snapRadius);
  }

  @Override
  public final void updateCropWindow(float x, float y, Rect imageRect, float snapRadius) {
    Edge left = Edge.LEFT;
    Edge top = Edge.TOP;
    float width = Edge.width();
    float height = Edge.height();
    // Clamps the left edge to the range imageRect.left to imageRect.right minus width. For
    // example, with an image spanning 0 to 300, a width of 100 and x 280, min(230, 200) gives 200,
    // so the window spans 200 to 300.
    left.coordinate = Math.max(imageRect.left, Math.min(x - width / 2, imageRect.right - width));
    top.coordinate = Math.max(imageRect.top, Math.min(y - height / 2, imageRect.bottom - height));
    Edge.RIGHT.coordinate = left.coordinate + width;
    Edge.BOTTOM.coordinate = top.coordinate + height;
  }
}
