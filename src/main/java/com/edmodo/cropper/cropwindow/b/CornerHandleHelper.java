package com.edmodo.cropper.cropwindow.b;

import android.graphics.Rect;

import com.edmodo.cropper.cropwindow.a.Edge;

final class CornerHandleHelper extends HandleHelper {

  CornerHandleHelper(Edge edge1, Edge edge2) {
    super(edge1, edge2);
  }

  /**
   * Moves the dragged corner while keeping the target aspect ratio.
   */
  @Override
  public final void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {

    // Bounds of the crop window with the dragged edges placed at the touch point.
    float left = otherEdge == Edge.LEFT ? x : Edge.LEFT.coordinate;
    // Per the handle enum, edge is always TOP or BOTTOM and otherEdge is LEFT or RIGHT. Edges not
    // being dragged keep their current coordinate.
    float top = edge == Edge.TOP ? y : Edge.TOP.coordinate;
    float right = otherEdge == Edge.RIGHT ? x : Edge.RIGHT.coordinate;
    float bottom = edge == Edge.BOTTOM ? y : Edge.BOTTOM.coordinate;

    // If bottom equals top, float division gives infinity, so the horizontal edge is chosen.
    if (((right - left) / (bottom - top)) > targetAspectRatio) {
      activeEdges.primary = otherEdge;   // Too wide: the left/right edge follows the touch...
      activeEdges.secondary = edge;
    } else {
      activeEdges.primary = edge;   // Otherwise the top/bottom edge follows the touch...
      activeEdges.secondary = otherEdge;
    }

    // activeEdges is shared by every drag through this handler. Its order is decided again on each
    // call.
    Edge first = activeEdges.primary;
    Edge second = activeEdges.secondary;

    // Move the first edge to the touch point.
    first.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);

    // Adjust the second edge to preserve the aspect ratio, and bound / snap to the image.
    second.adjustCoordinate(targetAspectRatio);
    // When this check returns true, the second edge is moved by snapToRect(imageRect). The first edge is
    // then recomputed so the ratio still holds.
    if (second.isOutsideMargin(imageRect, snapRadius)) {
      second.snapToRect(imageRect);

      // Re-adjust the first edge to preserve the aspect ratio.
      first.adjustCoordinate(targetAspectRatio);
    }
  }
}
