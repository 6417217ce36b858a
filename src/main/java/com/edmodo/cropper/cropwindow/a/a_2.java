package com.edmodo.cropper.cropwindow.a;

import android.graphics.Rect;

/**
 * The four edges of the crop window, each with its coordinate e (x for LEFT and RIGHT, y for TOP
 * and BOTTOM) in the view's pixels.
 */
public enum a_2 {
  LEFT, TOP, RIGHT, BOTTOM;

  /**
   * The smallest width and height of the window, in pixels.
   */
  public static final float a = 40;

  public float e;

  public static float width() {
    return RIGHT.e - LEFT.e;
  }

  public static float height() {
    return BOTTOM.e - TOP.e;
  }

  /**
   * Moves the edge to the touch: it snaps to the image's border within snapRadius, stays on the
   * image, and keeps the window at least the minimum size (in both directions, at the ratio).
   */
  public void a(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
    switch (this) {
      case LEFT:
        e = Math.min(x - imageRect.left < snapRadius ? imageRect.left : x, RIGHT.e - Math.max(a, a * aspectRatio));
        break;
      case TOP:
        e = Math.min(y - imageRect.top < snapRadius ? imageRect.top : y, BOTTOM.e - Math.max(a, a / aspectRatio));
        break;
      case RIGHT:
        e = Math.max(imageRect.right - x < snapRadius ? imageRect.right : x, LEFT.e + Math.max(a, a * aspectRatio));
        break;
      default:
        e = Math.max(imageRect.bottom - y < snapRadius ? imageRect.bottom : y, TOP.e + Math.max(a, a / aspectRatio));
    }
  }

  /**
   * Places the edge so that width / height of the window is the aspect ratio, the opposite edge
   * staying where it is.
   */
  public void b(float aspectRatio) {
    switch (this) {
      case LEFT:
        e = RIGHT.e - height() * aspectRatio;
        break;
      case TOP:
        e = BOTTOM.e - width() / aspectRatio;
        break;
      case RIGHT:
        e = LEFT.e + height() * aspectRatio;
        break;
      default:
        e = TOP.e + width() / aspectRatio;
    }
  }

  /**
   * Whether the edge lies outside the image.
   */
  public boolean a(Rect imageRect, float snapRadius) {
    switch (this) {
      case LEFT:
        return e < imageRect.left;
      case TOP:
        return e < imageRect.top;
      case RIGHT:
        return e > imageRect.right;
      default:
        return e > imageRect.bottom;
    }
  }

  /**
   * Puts the edge on the image's border.
   */
  public void a(Rect imageRect) {
    switch (this) {
      case LEFT:
        e = imageRect.left;
        break;
      case TOP:
        e = imageRect.top;
        break;
      case RIGHT:
        e = imageRect.right;
        break;
      default:
        e = imageRect.bottom;
    }
  }
}
