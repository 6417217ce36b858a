package com.edmodo.cropper.cropwindow.b;

import android.graphics.Rect;

/**
 * Strategy Pattern used to alter behavior based on which handle is being dragged.
 */
public abstract class d {

  com.edmodo.cropper.cropwindow.a.a_2 a;
  com.edmodo.cropper.cropwindow.a.a_2 b;
  com.edmodo.cropper.cropwindow.a.b c;

  /**
   * The pair in c starts as (edge1, edge2); subclasses may reorder it on each drag.
   */
  d(com.edmodo.cropper.cropwindow.a.a_2 edge1, com.edmodo.cropper.cropwindow.a.a_2 edge2) {
    a = edge1;
    b = edge2;
    c = new com.edmodo.cropper.cropwindow.a.b(a, b);
  }

  public abstract void a(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius);

  /**
   * Free drag with no ratio. Each present edge follows the touch independently, and a null edge is
   * skipped.
   */
  public void a(float x, float y, Rect imageRect, float snapRadius) {

    com.edmodo.cropper.cropwindow.a.b edgePair = this.c;
    com.edmodo.cropper.cropwindow.a.a_2 edge1 = edgePair.a;
    com.edmodo.cropper.cropwindow.a.a_2 edge2 = edgePair.b;

    // Update the position of each edge that exists.
    if (edge1 != null) {
      edge1.a(x, y, imageRect, snapRadius, 1.0F);
    }

    if (edge2 != null) {
      edge2.a(x, y, imageRect, snapRadius, 1.0F);
    }
  }
}
