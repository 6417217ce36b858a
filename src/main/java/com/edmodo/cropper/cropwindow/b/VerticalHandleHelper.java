package com.edmodo.cropper.cropwindow.b;

import android.graphics.Rect;

import com.edmodo.cropper.cropwindow.a.Edge;

/**
 * The left or right handle: moves that edge, and with a ratio heightens or lowers the window
 * about its centre, kept inside the image.
 */
final class VerticalHandleHelper extends HandleHelper {

  VerticalHandleHelper(Edge edge) {
    super(edge, null);
  }

  @Override
  public final void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
    Edge top = Edge.TOP;
    Edge bottom = Edge.BOTTOM;
    edge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);
    float height = Math.min(Edge.width() / targetAspectRatio, imageRect.height());
    float centre = (top.coordinate + bottom.coordinate) / 2;
    top.coordinate = Math.max(imageRect.top, Math.min(centre - height / 2, imageRect.bottom - height));
    bottom.coordinate = top.coordinate + height;
    // Where the height was cut to the image's, the dragged edge goes back to keep the ratio.
    edge.adjustCoordinate(targetAspectRatio);
  }
}
