package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.edmodo.cropper.a.c;
import com.edmodo.cropper.cropwindow.a.a_2;

/**
 * The crop view: shows a bitmap in the rectangle that c.a computes and, over it, a crop window of
 * a fixed aspect ratio that its corners, edges and centre drag, always inside the image.
 */
public final class b extends ImageView {

  private final Paint paint = new Paint();
  /** How near a corner or edge a touch must fall to press it; also the snap radius. */
  private final float radius;
  private Bitmap bitmap;
  private float ratio;
  private Rect imageRect;
  private com.edmodo.cropper.cropwindow.b.c pressed;
  private float offsetX, offsetY;

  public b(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.CENTER_INSIDE);
    radius = 24 * getResources().getDisplayMetrics().density;
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    paint.setColor(Color.WHITE);
  }

  /**
   * Shows the bitmap, with the window at the largest rectangle of the aspect ratio (width / height)
   * inside it.
   */
  public void a(Bitmap bitmap, float aspectRatio) {
    this.bitmap = bitmap;
    ratio = aspectRatio;
    setImageBitmap(bitmap);
    if (getWidth() > 0) {
      b();
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (bitmap != null) {
      b();
    }
  }

  private void b() {
    imageRect = c.a(bitmap, this);
    float width = imageRect.width();
    float height = imageRect.height();
    if (width / height > ratio) {
      width = height * ratio;
    } else {
      height = width / ratio;
    }
    a_2.LEFT.e = imageRect.exactCenterX() - width / 2;
    a_2.RIGHT.e = a_2.LEFT.e + width;
    a_2.TOP.e = imageRect.exactCenterY() - height / 2;
    a_2.BOTTOM.e = a_2.TOP.e + height;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (imageRect != null) {
      canvas.drawRect(a_2.LEFT.e, a_2.TOP.e, a_2.RIGHT.e, a_2.BOTTOM.e, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (imageRect == null) {
      return false;
    }
    float x = event.getX();
    float y = event.getY();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        pressed = a(x, y);
        return pressed != null;
      case MotionEvent.ACTION_MOVE:
        if (pressed != null) {
          pressed.j.a(x + offsetX, y + offsetY, ratio, imageRect, radius);
          invalidate();
        }
        return true;
      default:
        pressed = null;
        return true;
    }
  }

  /**
   * The handle under the touch: a corner, an edge, the centre, or null. Keeps the distance from the
   * touch to the handle, so that the handle doesn't jump to the finger.
   */
  private com.edmodo.cropper.cropwindow.b.c a(float x, float y) {
    float left = a_2.LEFT.e, top = a_2.TOP.e, right = a_2.RIGHT.e, bottom = a_2.BOTTOM.e;
    boolean nearLeft = Math.abs(x - left) <= radius, nearRight = Math.abs(x - right) <= radius;
    boolean nearTop = Math.abs(y - top) <= radius, nearBottom = Math.abs(y - bottom) <= radius;
    boolean withinX = x > left - radius && x < right + radius;
    boolean withinY = y > top - radius && y < bottom + radius;
    com.edmodo.cropper.cropwindow.b.c handle;
    if (nearTop && nearLeft) {
      handle = com.edmodo.cropper.cropwindow.b.c.TOP_LEFT;
    } else if (nearTop && nearRight) {
      handle = com.edmodo.cropper.cropwindow.b.c.TOP_RIGHT;
    } else if (nearBottom && nearLeft) {
      handle = com.edmodo.cropper.cropwindow.b.c.BOTTOM_LEFT;
    } else if (nearBottom && nearRight) {
      handle = com.edmodo.cropper.cropwindow.b.c.BOTTOM_RIGHT;
    } else if (nearLeft && withinY) {
      handle = com.edmodo.cropper.cropwindow.b.c.LEFT;
    } else if (nearRight && withinY) {
      handle = com.edmodo.cropper.cropwindow.b.c.RIGHT;
    } else if (nearTop && withinX) {
      handle = com.edmodo.cropper.cropwindow.b.c.TOP;
    } else if (nearBottom && withinX) {
      handle = com.edmodo.cropper.cropwindow.b.c.BOTTOM;
    } else if (x > left && x < right && y > top && y < bottom) {
      handle = com.edmodo.cropper.cropwindow.b.c.CENTER;
    } else {
      return null;
    }
    String name = handle.name();
    offsetX = handle == com.edmodo.cropper.cropwindow.b.c.CENTER ? (left + right) / 2 - x
        : name.contains("LEFT") ? left - x : name.contains("RIGHT") ? right - x : 0;
    offsetY = handle == com.edmodo.cropper.cropwindow.b.c.CENTER ? (top + bottom) / 2 - y
        : name.contains("TOP") ? top - y : name.contains("BOTTOM") ? bottom - y : 0;
    return handle;
  }

  /**
   * The part of the bitmap under the window, in the bitmap's own pixels.
   */
  public Bitmap a() {
    float scale = (float) bitmap.getWidth() / imageRect.width();
    int x = Math.max(0, Math.round((a_2.LEFT.e - imageRect.left) * scale));
    int y = Math.max(0, Math.round((a_2.TOP.e - imageRect.top) * scale));
    int width = Math.min(Math.round(a_2.width() * scale), bitmap.getWidth() - x);
    int height = Math.min(Math.round(a_2.height() * scale), bitmap.getHeight() - y);
    return Bitmap.createBitmap(bitmap, x, y, width, height);
  }
}
