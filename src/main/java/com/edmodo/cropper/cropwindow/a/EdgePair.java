package com.edmodo.cropper.cropwindow.a;

/**
 * A pair of edges: the one that follows the touch first, and the other.
 */
public final class EdgePair {

  public Edge primary;
  public Edge secondary;

  public EdgePair(Edge primary, Edge secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }
}
