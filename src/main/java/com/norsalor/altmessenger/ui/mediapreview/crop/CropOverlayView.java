/*
 * Holds two rectangles in view coordinates: bounds, the on-screen area of the image, and
 * cropWindow, the part selected. Drawing dims the parts of bounds outside the window, can add
 * rule-of-thirds lines, and then strokes the window border. A touch that starts near a corner
 * drags that corner; one that starts elsewhere inside the window moves the whole window. The
 * listener hears once, when the gesture ends. Sizes are given in dp and multiplied by the display
 * density.
 */
package com.norsalor.altmessenger.ui.mediapreview.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the crop window over the image and lets the user move it or drag its corners, always
 * inside the bounds of the shown image.
 */
public class CropOverlayView extends View {

    /** Told when the user has changed the crop window. */
    public interface OverlayListener {
        default void onCropWindowChanged() {
        }
    }

    private final RectF cropWindow = new RectF();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final float touchRadius;
    private final float minSize;
    private OverlayListener listener;
    private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    private int activeCorner = -1;
    private boolean moving;
    private float lastX, lastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2, corners react within 48 px and the window cannot shrink below 84 px a
        // side.
        touchRadius = 24 * density;
        minSize = 42 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(0xAAFFFFFF);
        guidelinePaint.setStrokeWidth(density);
        backgroundPaint.setColor(0x99000000);
    }

    public void setOverlayListener(OverlayListener listener) {
        this.listener = listener;
    }

    public void setGuidelines(CropImageView.Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** Sets the image bounds and resets the crop window to cover them. */
    public void setBounds(RectF imageBounds) {
        bounds.set(imageBounds);
        // Any earlier crop window is discarded and replaced by the full image bounds.
        cropWindow.set(imageBounds);
        invalidate();
    }

    public RectF getCropWindow() {
        // A copy is returned so callers cannot change the internal window.
        return new RectF(cropWindow);
    }

    public void setCropWindow(RectF window) {
        // Each edge is clipped to bounds on its own, and no minimum size is applied here.
        cropWindow.set(Math.max(bounds.left, window.left), Math.max(bounds.top, window.top),
                Math.min(bounds.right, window.right), Math.min(bounds.bottom, window.bottom));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds.isEmpty()) {
            return;
        }
        // The top and bottom strips span the full width, and the side strips span only the
        // window's height, so no area is dimmed twice.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, cropWindow.top, backgroundPaint);
        canvas.drawRect(bounds.left, cropWindow.bottom, bounds.right, bounds.bottom, backgroundPaint);
        canvas.drawRect(bounds.left, cropWindow.top, cropWindow.left, cropWindow.bottom, backgroundPaint);
        canvas.drawRect(cropWindow.right, cropWindow.top, bounds.right, cropWindow.bottom, backgroundPaint);
        boolean touching = activeCorner >= 0 || moving;
        // With ON_TOUCH, the lines appear only while a corner drag or a move is active.
        if (guidelines == CropImageView.Guidelines.ON || (guidelines == CropImageView.Guidelines.ON_TOUCH && touching)) {
            float thirdW = cropWindow.width() / 3;
            float thirdH = cropWindow.height() / 3;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(cropWindow.left + thirdW * i, cropWindow.top, cropWindow.left + thirdW * i, cropWindow.bottom, guidelinePaint);
                canvas.drawLine(cropWindow.left, cropWindow.top + thirdH * i, cropWindow.right, cropWindow.top + thirdH * i, guidelinePaint);
            }
        }
        canvas.drawRect(cropWindow, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the events pass on, so a disabled or empty overlay does not block
        // touches.
        if (!isEnabled() || bounds.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activeCorner = findCorner(x, y);
                // A corner hit takes priority over a move. A down outside the window and away from
                // every corner returns false, and Android then sends this view no more events from
                // that gesture.
                moving = activeCorner < 0 && cropWindow.contains(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return activeCorner >= 0 || moving;
            case MotionEvent.ACTION_MOVE:
                if (activeCorner >= 0) {
                    moveCorner(x, y);
                } else if (moving) {
                    // The step is clamped so the window stays inside bounds. With bounds.left 0,
                    // window left 10 and a finger move of -30, dx = max(-10, -30) = -10.
                    float dx = Math.max(bounds.left - cropWindow.left, Math.min(bounds.right - cropWindow.right, x - lastX));
                    float dy = Math.max(bounds.top - cropWindow.top, Math.min(bounds.bottom - cropWindow.bottom, y - lastY));
                    cropWindow.offset(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener is called on both UP and CANCEL after any drag or move, even one
                // that did not change the window.
                boolean changed = activeCorner >= 0 || moving;
                activeCorner = -1;
                moving = false;
                invalidate();
                if (changed && listener != null) {
                    listener.onCropWindowChanged();
                }
                return true;
            default:
                return false;
        }
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none. */
    private int findCorner(float x, float y) {
        float[][] corners = {
                {cropWindow.left, cropWindow.top}, {cropWindow.right, cropWindow.top},
                {cropWindow.right, cropWindow.bottom}, {cropWindow.left, cropWindow.bottom}};
        // Corners are tested in index order, so where two corners' touch squares overlap in a
        // small window, the lower index wins.
        for (int i = 0; i < corners.length; i++) {
            // The hit test uses a square of side 2 times touchRadius, not a circle.
            if (Math.abs(corners[i][0] - x) <= touchRadius && Math.abs(corners[i][1] - y) <= touchRadius) {
                return i;
            }
        }
        return -1;
    }

    private void moveCorner(float x, float y) {
        // The finger position is first clamped to the image bounds.
        x = Math.max(bounds.left, Math.min(bounds.right, x));
        y = Math.max(bounds.top, Math.min(bounds.bottom, y));
        // Corners 0 and 3 move the left edge and 1 and 2 move the right. Corners 0 and 1 move the
        // top and 2 and 3 move the bottom.
        if (activeCorner == 0 || activeCorner == 3) {
            // The min keeps the width at least minSize. With right at 300, minSize 84 and the
            // finger at 250, left becomes 216.
            cropWindow.left = Math.min(x, cropWindow.right - minSize);
        } else {
            cropWindow.right = Math.max(x, cropWindow.left + minSize);
        }
        if (activeCorner == 0 || activeCorner == 1) {
            cropWindow.top = Math.min(y, cropWindow.bottom - minSize);
        } else {
            cropWindow.bottom = Math.max(y, cropWindow.top + minSize);
        }
    }
}
