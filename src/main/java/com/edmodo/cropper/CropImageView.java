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

import com.edmodo.cropper.a.ImageViewUtil;
import com.edmodo.cropper.cropwindow.a.Edge;
import com.edmodo.cropper.cropwindow.b.Handle;

/**
 * The crop view: shows a bitmap in the rectangle that ImageViewUtil computes and, over it, a crop
 * window of a fixed aspect ratio that its corners, edges and centre drag, always inside the image.
 */
public final class CropImageView extends ImageView {

  private final Paint paint = new Paint();
  /** How near a corner or edge a touch must fall to press it; also the snap radius. */
  private final float radius;
  private Bitmap bitmap;
  private float ratio;
  private Rect imageRect;
  private Handle pressed;
  private float offsetX, offsetY;

  public CropImageView(Context context, AttributeSet attrs) {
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
  public void setImage(Bitmap bitmap, float aspectRatio) {
    this.bitmap = bitmap;
    ratio = aspectRatio;
    setImageBitmap(bitmap);
    if (getWidth() > 0) {
      placeWindow();
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (bitmap != null) {
      placeWindow();
    }
  }

  private void placeWindow() {
    imageRect = ImageViewUtil.getBitmapRectCenterInside(bitmap, this);
    float width = imageRect.width();
    float height = imageRect.height();
    if (width / height > ratio) {
      width = height * ratio;
    } else {
      height = width / ratio;
    }
    Edge.LEFT.coordinate = imageRect.exactCenterX() - width / 2;
    Edge.RIGHT.coordinate = Edge.LEFT.coordinate + width;
    Edge.TOP.coordinate = imageRect.exactCenterY() - height / 2;
    Edge.BOTTOM.coordinate = Edge.TOP.coordinate + height;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (imageRect != null) {
      canvas.drawRect(Edge.LEFT.coordinate, Edge.TOP.coordinate, Edge.RIGHT.coordinate,
          Edge.BOTTOM.coordinate, paint);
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
        pressed = getPressedHandle(x, y);
        return pressed != null;
      case MotionEvent.ACTION_MOVE:
        if (pressed != null) {
          pressed.helper.updateCropWindow(x + offsetX, y + offsetY, ratio, imageRect, radius);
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
  private Handle getPressedHandle(float x, float y) {
    float left = Edge.LEFT.coordinate, top = Edge.TOP.coordinate;
    float right = Edge.RIGHT.coordinate, bottom = Edge.BOTTOM.coordinate;
    boolean nearLeft = Math.abs(x - left) <= radius, nearRight = Math.abs(x - right) <= radius;
    boolean nearTop = Math.abs(y - top) <= radius, nearBottom = Math.abs(y - bottom) <= radius;
    boolean withinX = x > left - radius && x < right + radius;
    boolean withinY = y > top - radius && y < bottom + radius;
    Handle handle;
    if (nearTop && nearLeft) {
      handle = Handle.TOP_LEFT;
    } else if (nearTop && nearRight) {
      handle = Handle.TOP_RIGHT;
    } else if (nearBottom && nearLeft) {
      handle = Handle.BOTTOM_LEFT;
    } else if (nearBottom && nearRight) {
      handle = Handle.BOTTOM_RIGHT;
    } else if (nearLeft && withinY) {
      handle = Handle.LEFT;
    } else if (nearRight && withinY) {
      handle = Handle.RIGHT;
    } else if (nearTop && withinX) {
      handle = Handle.TOP;
    } else if (nearBottom && withinX) {
      handle = Handle.BOTTOM;
    } else if (x > left && x < right && y > top && y < bottom) {
      handle = Handle.CENTER;
    } else {
      return null;
    }
    String name = handle.name();
    offsetX = handle == Handle.CENTER ? (left + right) / 2 - x
        : name.contains("LEFT") ? left - x : name.contains("RIGHT") ? right - x : 0;
    offsetY = handle == Handle.CENTER ? (top + bottom) / 2 - y
        : name.contains("TOP") ? top - y : name.contains("BOTTOM") ? bottom - y : 0;
    return handle;
  }

  /**
   * The part of the bitmap under the window, in the bitmap's own pixels.
   */
  public Bitmap getCroppedImage() {
    float scale = (float) bitmap.getWidth() / imageRect.width();
    int x = Math.max(0, Math.round((Edge.LEFT.coordinate - imageRect.left) * scale));
    int y = Math.max(0, Math.round((Edge.TOP.coordinate - imageRect.top) * scale));
    int width = Math.min(Math.round(Edge.width() * scale), bitmap.getWidth() - x);
    int height = Math.min(Math.round(Edge.height() * scale), bitmap.getHeight() - y);
    return Bitmap.createBitmap(bitmap, x, y, width, height);
  }
}
