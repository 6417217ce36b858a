package com.edmodo.cropper.cropwindow.b;

import com.edmodo.cropper.cropwindow.a.Edge;

/**
 * Enum used to indicate which handle is being pressed.
 */
public enum Handle {

  /**
   * Corners pass the vertical edge first and the horizontal edge second. The dragging code relies
   * on that order.
   */
  TOP_LEFT(new CornerHandleHelper(Edge.TOP, Edge.LEFT)), // 0
  TOP_RIGHT(new CornerHandleHelper(Edge.TOP, Edge.RIGHT)), //1
  BOTTOM_LEFT(new CornerHandleHelper(Edge.BOTTOM, Edge.LEFT)), //2
  BOTTOM_RIGHT(new CornerHandleHelper(Edge.BOTTOM, Edge.RIGHT)), //3

  // Pressed elsewhere on the box:
  LEFT(new VerticalHandleHelper(Edge.LEFT)), //4
  TOP(new HorizontalHandleHelper(Edge.TOP)), //5
  RIGHT(new VerticalHandleHelper(Edge.RIGHT)), //6
  BOTTOM(new HorizontalHandleHelper(Edge.BOTTOM)), //7

  // Center (movement):
  CENTER(new CenterHandleHelper());   //8

  /**
   * One handler instance per constant, shared by all drags. Corner handlers mutate their edge pair
   * on each call.
   */
  public HandleHelper helper;

  Handle(HandleHelper handler) {
    this.helper = handler;
  }
}
