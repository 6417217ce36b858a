package com.edmodo.cropper.cropwindow.b;

import android.graphics.Rect;

import com.edmodo.cropper.cropwindow.a.Edge;
import com.edmodo.cropper.cropwindow.a.EdgePair;

/**
 * Strategy Pattern used to alter behavior based on which handle is being dragged.
 */
public abstract class HandleHelper {

  Edge edge;
  Edge otherEdge;
  EdgePair activeEdges;

  /**
   * The pair in activeEdges starts as (edge, otherEdge); subclasses may reorder it on each drag.
   */
  HandleHelper(Edge edge1, Edge edge2) {
    edge = edge1;
    otherEdge = edge2;
    activeEdges = new EdgePair(edge1, edge2);
  }

  public abstract void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius);

  /**
   * Free drag with no ratio. Each present edge follows the touch independently, and a null edge is
   * skipped.
   */
  public void updateCropWindow(float x, float y, Rect imageRect, float snapRadius) {

    Edge edge1 = activeEdges.primary;
    Edge edge2 = activeEdges.secondary;

    // Update the position of each edge that exists.
    if (edge1 != null) {
      edge1.adjustCoordinate(x, y, imageRect, snapRadius, 1.0F);
    }

    if (edge2 != null) {
      edge2.adjustCoordinate(x, y, imageRect, snapRadius, 1.0F);
    }
  }
}
