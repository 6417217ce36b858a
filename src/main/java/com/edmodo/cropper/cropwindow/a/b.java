package com.edmodo.cropper.cropwindow.a;

/**
 * A pair of edges: the one that follows the touch first, and the other.
 */
public final class b {

  public a_2 a;
  public a_2 b;

  public b(a_2 a, a_2 b) {
    this.a = a;
    this.b = b;
  }
}
