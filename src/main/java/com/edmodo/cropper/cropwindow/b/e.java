package com.edmodo.cropper.cropwindow.b;

import android.graphics.Rect;

/**
 * The top or bottom handle: moves that edge, and with a ratio widens or narrows the window about
 * its centre, kept inside the image.
 */
final class e extends d {

  e(com.edmodo.cropper.cropwindow.a.a_2 edge) {
    super(edge, null);
  }

  @Override
  public final void a(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
    com.edmodo.cropper.cropwindow.a.a_2 left = com.edmodo.cropper.cropwindow.a.a_2.LEFT;
    com.edmodo.cropper.cropwindow.a.a_2 right = com.edmodo.cropper.cropwindow.a.a_2.RIGHT;
    a.a(x, y, imageRect, snapRadius, targetAspectRatio);
    float width = Math.min(com.edmodo.cropper.cropwindow.a.a_2.height() * targetAspectRatio, imageRect.width());
    float centre = (left.e + right.e) / 2;
    left.e = Math.max(imageRect.left, Math.min(centre - width / 2, imageRect.right - width));
    right.e = left.e + width;
    // Where the width was cut to the image's, the dragged edge goes back to keep the ratio.
    a.b(targetAspectRatio);
  }
}
