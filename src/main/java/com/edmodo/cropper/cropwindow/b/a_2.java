package com.edmodo.cropper.cropwindow.b;

import android.graphics.Rect;

/**
 * The centre handle: moves the whole window so that its centre follows the touch, kept inside the
 * image.
 */
final class a_2 extends d {

  a_2() {
    super(null, null);
  }

  @Override
  public final void a(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
    a(x, y, imageRect, snapRadius);
  }

  @Override
  public final void a(float x, float y, Rect imageRect, float snapRadius) {
    com.edmodo.cropper.cropwindow.a.a_2 left = com.edmodo.cropper.cropwindow.a.a_2.LEFT;
    com.edmodo.cropper.cropwindow.a.a_2 top = com.edmodo.cropper.cropwindow.a.a_2.TOP;
    float width = com.edmodo.cropper.cropwindow.a.a_2.width();
    float height = com.edmodo.cropper.cropwindow.a.a_2.height();
    left.e = Math.max(imageRect.left, Math.min(x - width / 2, imageRect.right - width));
    top.e = Math.max(imageRect.top, Math.min(y - height / 2, imageRect.bottom - height));
    com.edmodo.cropper.cropwindow.a.a_2.RIGHT.e = left.e + width;
    com.edmodo.cropper.cropwindow.a.a_2.BOTTOM.e = top.e + height;
  }
}
