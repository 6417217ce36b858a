package com.edmodo.cropper.a;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public final class ImageViewUtil {
  /**
   * Compute the rect for the largest possible rectangle that can fit within the bounds of the containing view.
   * @param contentWidth the display image's pixel width.
   * @param contentHeight the display image's pixel height.
   * @param containerWidth the image container view's pixel width.
   * @param containerHeight the image container view's pixel height.
   * @return the rect for the largest possible displayable image rectangle.
   */
  public static Rect getBitmapRectCenterInside(int contentWidth, int contentHeight, int containerWidth, int containerHeight) {
    // Infinity marks an axis that needs no shrinking, so it can never be the smaller ratio in the
    // test below.
    double widthDimension = Double.POSITIVE_INFINITY;
    double heightDimension = Double.POSITIVE_INFINITY;

    // If width needs to be shrunk...
    if (containerWidth < contentWidth) {
      widthDimension = (double) containerWidth / contentWidth;
    }
    // If height needs to be shrunk...
    if (containerHeight < contentHeight) {
      heightDimension = (double) containerHeight / contentHeight;
    }

    double resizeWidth;
    double resizeHeight;
    // If image doesn't need to be resized...
    if (widthDimension == Double.POSITIVE_INFINITY && heightDimension == Double.POSITIVE_INFINITY) {
      resizeWidth = contentWidth;
      resizeHeight = contentHeight;

      // Shrink to width, keeping the original proportion...
    } else if (widthDimension <= heightDimension) {
      resizeWidth = containerWidth;
      // Example: content 400x200 in a 200x300 container gives ratios 0.5 and infinity. The result
      // is 200x100, and y = round((300 - 100) / 2) = 100.
      resizeHeight = contentHeight * resizeWidth / contentWidth;

      // Shrink to height, keeping the original proportion...
    } else {
      resizeHeight = containerHeight;
      resizeWidth = contentWidth * resizeHeight / contentHeight;
    }

    // Return the rect...
    int x, y;
    // If width was shrunk...
    if (resizeWidth == containerWidth) {
      x = 0;
      y = (int) Math.round((containerHeight - resizeHeight) / 2d);
      // If height was shrunk...
    } else if (resizeHeight == containerHeight) {
      x = (int) Math.round((containerWidth - resizeWidth) / 2d);
      y = 0;
      // If neither width nor height were shrunk...
    } else {
      x = (int) Math.round((containerWidth - resizeWidth) / 2d);
      y = (int) Math.round((containerHeight - resizeHeight) / 2d);
    }

    // Ceil keeps a fractional size from losing its last pixel.
    return new Rect(x, y, (int) Math.ceil(resizeWidth) + x, (int) Math.ceil(resizeHeight) + y);
  }

  /**
   * Compute the rect for the largest possible rectangle that can fit within the bounds of the containing view.
   * Alternative API to the int-based class method; delegates to that method.
   * @param bitmap the display image.
   * @param container the image container view.
   * @return the rect for the largest possible displayable image rectangle.
   */
  public static Rect getBitmapRectCenterInside(Bitmap bitmap, View container) {
    // A View reports 0x0 before layout. The result is then a 0x0 rect at the origin.
    return getBitmapRectCenterInside(bitmap.getWidth(), bitmap.getHeight(), container.getWidth(), container.getHeight());
  }
}
