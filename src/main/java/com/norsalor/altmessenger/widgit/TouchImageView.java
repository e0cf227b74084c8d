package com.norsalor.altmessenger.widgit;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms with a two-finger pinch and pans while zoomed. The zoom stays between 1
 * (image fitted to the view) and maxZoom.
 */
public class TouchImageView extends AppCompatImageView {
  private final Matrix matrix = new Matrix();
  private final ScaleGestureDetector scaleDetector;
  private float maxZoom = 3f;
  private float zoom = 1f;
  private float lastX;
  private float lastY;

  public TouchImageView(Context context) {
    this(context, null);
  }

  public TouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    setScaleType(ScaleType.MATRIX);
  }

  public float getMaxZoom() {
    return maxZoom;
  }

  public void setMaxZoom(float maxZoom) {
    this.maxZoom = maxZoom;
  }

  /**
   * Sets the zoom and re-fits the image centred in the view; 1 shows the whole image.
   */
  public void setZoom(float zoom) {
    this.zoom = Math.max(1f, Math.min(zoom, maxZoom));
    fitImage();
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    zoom = 1f;
    fitImage();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    fitImage();
  }

  private void fitImage() {
    Drawable drawable = getDrawable();
    if (drawable == null || getWidth() == 0 || getHeight() == 0
        || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
      return;
    }
    float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
        (float) getHeight() / drawable.getIntrinsicHeight()) * zoom;
    matrix.reset();
    matrix.postScale(scale, scale);
    matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
        (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
    setImageMatrix(matrix);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    scaleDetector.onTouchEvent(event);
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastX = event.getX();
        lastY = event.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        // Panning only while zoomed in and not in the middle of a pinch.
        if (zoom > 1f && !scaleDetector.isInProgress()) {
          matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
          setImageMatrix(matrix);
        }
        lastX = event.getX();
        lastY = event.getY();
        break;
      case MotionEvent.ACTION_POINTER_UP: {
        // Follow the finger that becomes index 0 once this one lifts.
        int remaining = event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(remaining);
        lastY = event.getY(remaining);
        break;
      }
      case MotionEvent.ACTION_UP:
        // A tap that did not zoom still reaches the click listener.
        if (zoom == 1f) {
          performClick();
        }
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }

  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      float newZoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), maxZoom));
      float factor = newZoom / zoom;
      zoom = newZoom;
      matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
      setImageMatrix(matrix);
      if (zoom == 1f) {
        fitImage();
      }
      return true;
    }
  }
}
