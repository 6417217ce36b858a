package com.edmodo.cropper.cropwindow.b;

import android.graphics.Rect;

/**
 * The left or right handle: moves that edge, and with a ratio heightens or lowers the window
 * about its centre, kept inside the image.
 */
final class f extends d {

  f(com.edmodo.cropper.cropwindow.a.a_2 edge) {
    super(edge, null);
  }

  @Override
  public final void a(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
    com.edmodo.cropper.cropwindow.a.a_2 top = com.edmodo.cropper.cropwindow.a.a_2.TOP;
    com.edmodo.cropper.cropwindow.a.a_2 bottom = com.edmodo.cropper.cropwindow.a.a_2.BOTTOM;
    a.a(x, y, imageRect, snapRadius, targetAspectRatio);
    float height = Math.min(com.edmodo.cropper.cropwindow.a.a_2.width() / targetAspectRatio, imageRect.height());
    float centre = (top.e + bottom.e) / 2;
    top.e = Math.max(imageRect.top, Math.min(centre - height / 2, imageRect.bottom - height));
    bottom.e = top.e + height;
    // Where the height was cut to the image's, the dragged edge goes back to keep the ratio.
    a.b(targetAspectRatio);
  }
}
