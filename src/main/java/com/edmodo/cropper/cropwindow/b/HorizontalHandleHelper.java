package com.edmodo.cropper.cropwindow.b;

import android.graphics.Rect;

import com.edmodo.cropper.cropwindow.a.Edge;

/**
 * The top or bottom handle: moves that edge, and with a ratio widens or narrows the window about
 * its centre, kept inside the image.
 */
final class HorizontalHandleHelper extends HandleHelper {

  HorizontalHandleHelper(Edge edge) {
    super(edge, null);
  }

  @Override
  public final void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
    Edge left = Edge.LEFT;
    Edge right = Edge.RIGHT;
    edge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);
    float width = Math.min(Edge.height() * targetAspectRatio, imageRect.width());
    float centre = (left.coordinate + right.coordinate) / 2;
    left.coordinate = Math.max(imageRect.left, Math.min(centre - width / 2, imageRect.right - width));
    right.coordinate = left.coordinate + width;
    // Where the width was cut to the image's, the dragged edge goes back to keep the ratio.
    edge.adjustCoordinate(targetAspectRatio);
  }
}
