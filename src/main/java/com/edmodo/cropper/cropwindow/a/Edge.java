package com.edmodo.cropper.cropwindow.a;

import android.graphics.Rect;

/**
 * The four edges of the crop window, each with its coordinate (x for LEFT and RIGHT, y for TOP
 * and BOTTOM) in the view's pixels.
 */
public enum Edge {
  LEFT, TOP, RIGHT, BOTTOM;

  /**
   * The smallest width and height of the window, in pixels.
   */
  public static final float MIN_CROP_LENGTH_PX = 40;

  public float coordinate;

  public static float width() {
    return RIGHT.coordinate - LEFT.coordinate;
  }

  public static float height() {
    return BOTTOM.coordinate - TOP.coordinate;
  }

  /**
   * Moves the edge to the touch: it snaps to the image's border within snapRadius, stays on the
   * image, and keeps the window at least the minimum size (in both directions, at the ratio).
   */
  public void adjustCoordinate(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
    switch (this) {
      case LEFT:
        coordinate = Math.min(x - imageRect.left < snapRadius ? imageRect.left : x,
            RIGHT.coordinate - Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX * aspectRatio));
        break;
      case TOP:
        coordinate = Math.min(y - imageRect.top < snapRadius ? imageRect.top : y,
            BOTTOM.coordinate - Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX / aspectRatio));
        break;
      case RIGHT:
        coordinate = Math.max(imageRect.right - x < snapRadius ? imageRect.right : x,
            LEFT.coordinate + Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX * aspectRatio));
        break;
      default:
        coordinate = Math.max(imageRect.bottom - y < snapRadius ? imageRect.bottom : y,
            TOP.coordinate + Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX / aspectRatio));
    }
  }

  /**
   * Places the edge so that width / height of the window is the aspect ratio, the opposite edge
   * staying where it is.
   */
  public void adjustCoordinate(float aspectRatio) {
    switch (this) {
      case LEFT:
        coordinate = RIGHT.coordinate - height() * aspectRatio;
        break;
      case TOP:
        coordinate = BOTTOM.coordinate - width() / aspectRatio;
        break;
      case RIGHT:
        coordinate = LEFT.coordinate + height() * aspectRatio;
        break;
      default:
        coordinate = TOP.coordinate + width() / aspectRatio;
    }
  }

  /**
   * Whether the edge lies outside the image.
   */
  public boolean isOutsideMargin(Rect imageRect, float snapRadius) {
    switch (this) {
      case LEFT:
        return coordinate < imageRect.left;
      case TOP:
        return coordinate < imageRect.top;
      case RIGHT:
        return coordinate > imageRect.right;
      default:
        return coordinate > imageRect.bottom;
    }
  }

  /**
   * Puts the edge on the image's border.
   */
  public void snapToRect(Rect imageRect) {
    switch (this) {
      case LEFT:
        coordinate = imageRect.left;
        break;
      case TOP:
        coordinate = imageRect.top;
        break;
      case RIGHT:
        coordinate = imageRect.right;
        break;
      default:
        coordinate = imageRect.bottom;
    }
  }
}
