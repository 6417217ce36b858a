package com.edmodo.cropper.cropwindow.b;

import android.graphics.Rect;

final class b extends d {

  b(com.edmodo.cropper.cropwindow.a.a_2 edge1, com.edmodo.cropper.cropwindow.a.a_2 edge2) {
    super(edge1, edge2);
  }

  /**
   * Moves the dragged corner while keeping the target aspect ratio.
   */
  @Override
  public final void a(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {

    // Bounds of the crop window with the dragged edges placed at the touch point.
    float left = b == com.edmodo.cropper.cropwindow.a.a_2.LEFT ? x : com.edmodo.cropper.cropwindow.a.a_2.LEFT.e;
    // Per the handle enum, a is always TOP or BOTTOM and b is LEFT or RIGHT. Edges not being
    // dragged keep their current e value.
    float top = a == com.edmodo.cropper.cropwindow.a.a_2.TOP ? y : com.edmodo.cropper.cropwindow.a.a_2.TOP.e;
    float right = b == com.edmodo.cropper.cropwindow.a.a_2.RIGHT ? x : com.edmodo.cropper.cropwindow.a.a_2.RIGHT.e;
    float bottom = a == com.edmodo.cropper.cropwindow.a.a_2.BOTTOM ? y : com.edmodo.cropper.cropwindow.a.a_2.BOTTOM.e;

    // If bottom equals top, float division gives infinity, so the horizontal edge is chosen.
    if (((right - left) / (bottom - top)) > targetAspectRatio) {
      c.a = b;   // Too wide: the left/right edge follows the touch...
      c.b = a;
    } else {
      c.a = a;   // Otherwise the top/bottom edge follows the touch...
      c.b = b;
    }

    // c is shared by every drag through this handler. Its order is decided again on each call.
    com.edmodo.cropper.cropwindow.a.a_2 first = c.a;
    com.edmodo.cropper.cropwindow.a.a_2 second = c.b;

    // Move the first edge to the touch point.
    first.a(x, y, imageRect, snapRadius, targetAspectRatio);

    // Adjust the second edge to preserve the aspect ratio, and bound / snap to the image.
    second.b(targetAspectRatio);
    // When this check returns true, the second edge is moved by a(imageRect). The first edge is
    // then recomputed so the ratio still holds.
    if (second.a(imageRect, snapRadius)) {
      second.a(imageRect);

      // Re-adjust the first edge to preserve the aspect ratio.
      first.b(targetAspectRatio);
    }
  }
}
