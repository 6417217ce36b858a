package com.edmodo.cropper.cropwindow.b;

/**
 * Enum used to indicate which handle is being pressed.
 */
public enum c {

  /**
   * Corners pass the vertical edge first and the horizontal edge second. The dragging code relies
   * on that order.
   */
  TOP_LEFT(new b(com.edmodo.cropper.cropwindow.a.a_2.TOP, com.edmodo.cropper.cropwindow.a.a_2.LEFT)), // 0
  TOP_RIGHT(new b(com.edmodo.cropper.cropwindow.a.a_2.TOP, com.edmodo.cropper.cropwindow.a.a_2.RIGHT)), //1
  BOTTOM_LEFT(new b(com.edmodo.cropper.cropwindow.a.a_2.BOTTOM, com.edmodo.cropper.cropwindow.a.a_2.LEFT)), //2
  BOTTOM_RIGHT(new b(com.edmodo.cropper.cropwindow.a.a_2.BOTTOM, com.edmodo.cropper.cropwindow.a.a_2.RIGHT)), //3

  // Pressed elsewhere on the box:
  LEFT(new f(com.edmodo.cropper.cropwindow.a.a_2.LEFT)), //4
  TOP(new e(com.edmodo.cropper.cropwindow.a.a_2.TOP)), //5
  RIGHT(new f(com.edmodo.cropper.cropwindow.a.a_2.RIGHT)), //6
  BOTTOM(new e(com.edmodo.cropper.cropwindow.a.a_2.BOTTOM)), //7

  // Center (movement):
  CENTER(new a_2());   //8

  /**
   * One handler instance per constant, shared by all drags. Corner handlers mutate their edge pair
   * on each call.
   */
  public d j;

  c(d handler) {
    this.j = handler;
  }
}
