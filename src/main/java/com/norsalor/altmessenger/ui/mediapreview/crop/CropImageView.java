/*
 * Stacks an ImageView, a CropOverlayView and a centred progress bar over the same area. Loading
 * and cropping run as AsyncTasks on the shared thread pool, and updateProgressBar shows the
 * spinner while either task field is non-null. setBitmap takes a loaded bitmap, and
 * applyImageMatrix fits the rotated, possibly down-sampled bitmap into the view while keeping
 * inverseMatrix in step. getCropPoints maps the overlay window back through that inverse and
 * multiplies by loadedSampleSize, and setCropRect does the reverse. A crop rect set before a
 * bitmap or before layout is held and applied on the next matrix pass.
 */
package com.norsalor.altmessenger.ui.mediapreview.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.media.crop.CropOverlayListener;
import app.media.crop.ExifLoadTask;
import app.media.crop.ImageCropTask;

/**
 * Shows an image with a movable crop window over it. The image is loaded and cropped off the UI
 * thread; crop points are given in the coordinates of the full, unrotated source image.
 */
public class CropImageView extends FrameLayout {

    public enum Guidelines {OFF, ON_TOUCH, ON}

    public enum RequestSizeOptions {NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT}

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropCompleteResult result);
    }

    /** The outcome of one crop: a bitmap or a saved uri, or the error. */
    public static class CropCompleteResult {
        public final Bitmap originalBitmap;
        public final Uri originalUri;
        public final Bitmap bitmap;
        public final Uri uri;
        public final Exception error;
        public final float[] cropPoints;
        public final Rect cropRect;
        public final Rect wholeImageRect;
        public final int rotation;
        public final int sampleSize;

        public CropCompleteResult(Bitmap originalBitmap, Uri originalUri, Bitmap bitmap, Uri uri, Exception error,
                                  float[] cropPoints, Rect cropRect, Rect wholeImageRect, int rotation, int sampleSize) {
            this.originalBitmap = originalBitmap;
            this.originalUri = originalUri;
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.wholeImageRect = wholeImageRect;
            this.rotation = rotation;
            this.sampleSize = sampleSize;
        }
    }

    private final ImageView imageView;
    private final CropOverlayView cropOverlayView;
    private final ProgressBar progressBar;
    /**
     * imageMatrix maps bitmap pixels to view coordinates, and inverseMatrix is its inverse. Both
     * are recomputed together on every applyImageMatrix call.
     */
    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    public Bitmap originalBitmap;
    public Uri imageUri;
    /**
     * This is the factor by which the shown bitmap is smaller than the source. Source coordinates
     * are divided by it on the way in and multiplied by it on the way out.
     */
    public int loadedSampleSize = 1;
    public int initialDegreesRotated;
    private int degreesRotated;
    /**
     * Holds a crop rect requested before it could be mapped. applyImageMatrix uses it once and
     * then clears it.
     */
    private Rect pendingCropRect;
    public boolean fixAspectRatio;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean flipHorizontally;
    public boolean flipVertically;

    public ExifLoadTask loadTask;
    public ImageCropTask cropTask;
    public OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    public OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropOverlayView = new CropOverlayView(context);
        cropOverlayView.setOverlayListener(new CropOverlayListener(this));
        addView(cropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.INVISIBLE);
        // FrameLayout draws its children in the order they are added, so the spinner, added last,
        // appears above both the image and the overlay.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    public void setGuidelines(Guidelines guidelines) {
        cropOverlayView.setGuidelines(guidelines);
    }

    /** Loads the image at the uri off the UI thread; onSetImageUriComplete follows. */
    public void setImageUriAsync(Uri uri) {
        if (uri == null) {
            return;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Clearing first recycles the old bitmap and empties the overlay bounds, so the old image
        // and its crop window are gone while the new one loads.
        clearImage();
        loadTask = new ExifLoadTask(this, uri);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        updateProgressBar();
    }

    /** Takes a loaded bitmap; degreesRotated is the rotation it is shown and cropped with. */
    public void setBitmap(Bitmap bitmap, int imageResource, Uri uri, int sampleSize, int degreesRotated) {
        // The old bitmap is detached from the ImageView before it is recycled, so the view never
        // draws a recycled bitmap. Passing the same bitmap again skips this step and keeps that
        // bitmap alive.
        if (originalBitmap != null && originalBitmap != bitmap) {
            imageView.setImageBitmap(null);
            originalBitmap.recycle();
        }
        originalBitmap = bitmap;
        imageUri = uri;
        loadedSampleSize = sampleSize;
        this.degreesRotated = degreesRotated;
        // The uri is stored even when it is null, so the shared state always names the bitmap set
        // last.
        CropImageState.INSTANCE.setLastImageUri(uri);
        imageView.setImageBitmap(bitmap);
        applyImageMatrix(true);
    }

    private void clearImage() {
        imageView.setImageBitmap(null);
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        imageUri = null;
        loadedSampleSize = 1;
        degreesRotated = 0;
        // An empty RectF makes the overlay skip drawing and ignore touches until new bounds
        // arrive.
        cropOverlayView.setBounds(new RectF());
    }

    public void updateProgressBar() {
        boolean busy = loadTask != null || cropTask != null;
        progressBar.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }

    public int getRotatedDegrees() {
        return degreesRotated;
    }

    public void setRotatedDegrees(int degrees) {
        if (degreesRotated != degrees) {
            // The difference is passed on. For example, going from 90 to 0 rotates by -90, which
            // rotateImage normalises to 0.
            rotateImage(degrees - degreesRotated);
        }
    }

    /** Rotates the image by the given degrees (clockwise); the crop window resets to the whole image. */
    public void rotateImage(int degrees) {
        if (originalBitmap == null) {
            return;
        }
        int rotated = (degreesRotated + degrees) % 360;
        // Java's % keeps the sign of the dividend, so 0 + -90 gives -90, which becomes 270.
        // Likewise 270 + 180 = 450 becomes 90.
        degreesRotated = rotated < 0 ? rotated + 360 : rotated;
        applyImageMatrix(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change of the view's bounds refits the image, and that refit also resets any crop
        // window the user had set.
        if (changed) {
            applyImageMatrix(true);
        }
    }

    /** Fits the rotated bitmap into the view and, if reset, sets the crop window to the whole image. */
    private void applyImageMatrix(boolean resetCropWindow) {
        int width = getWidth();
        int height = getHeight();
        // With no bitmap, or before the first layout, nothing can be fitted. Any pendingCropRect
        // then waits for a later call.
        if (originalBitmap == null || width == 0 || height == 0) {
            return;
        }
        RectF bitmapRect = new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        imageMatrix.reset();
        // The bitmap is rotated about its centre, so the rotated bounds can start at negative
        // coordinates. The next steps move them to the origin, scale them to fit, and centre them.
        // Example: a 400x200 bitmap rotated 90 degrees in a 1000x1000 view has bounds of 200x400,
        // so scale = min(5, 2.5) = 2.5. The image is shown at 500x1000, offset 250 from the left
        // and 0 from the top.
        imageMatrix.postRotate(degreesRotated, bitmapRect.centerX(), bitmapRect.centerY());
        RectF rotated = new RectF();
        imageMatrix.mapRect(rotated, bitmapRect);
        // The scale can be above 1, so a bitmap smaller than the view is enlarged to fill it.
        float scale = Math.min(width / rotated.width(), height / rotated.height());
        imageMatrix.postTranslate(-rotated.left, -rotated.top);
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((width - rotated.width() * scale) / 2, (height - rotated.height() * scale) / 2);
        imageMatrix.invert(inverseMatrix);
        imageView.setImageMatrix(imageMatrix);
        RectF shown = new RectF();
        // shown is the on-screen, axis-aligned box of the whole bitmap. It becomes the overlay's
        // bounds.
        imageMatrix.mapRect(shown, bitmapRect);
        if (resetCropWindow) {
            cropOverlayView.setBounds(shown);
        }
        // The pending rect is applied after the matrix is set and the window reset, so it
        // overrides the reset. It is cleared before use, so it takes effect only once.
        if (pendingCropRect != null) {
            Rect rect = pendingCropRect;
            pendingCropRect = null;
            setCropRect(rect);
        }
    }

    /** The four corners of the crop window in full source image coordinates, clockwise from top-left. */
    public float[] getCropPoints() {
        RectF window = cropOverlayView.getCropWindow();
        float[] points = {
                window.left, window.top, window.right, window.top,
                window.right, window.bottom, window.left, window.bottom};
        // This maps view coordinates to bitmap pixels. With loadedSampleSize 4, a corner at bitmap
        // pixel (100, 50) is reported as (400, 200). Corners keep view order, so after a 90 degree
        // rotation the first point is the source's bottom-left.
        inverseMatrix.mapPoints(points);
        for (int i = 0; i < points.length; i++) {
            points[i] *= loadedSampleSize;
        }
        return points;
    }

    public Rect getCropRect() {
        if (originalBitmap == null) {
            // Returns null when no bitmap is set, so callers must check for null.
            return null;
        }
        Rect whole = getWholeImageRect();
        return app.media.crop.CropUtils.getRectFromPoints(getCropPoints(), whole.width(), whole.height(),
                fixAspectRatio, aspectRatioX, aspectRatioY);
    }

    /** Sets the crop window to the rectangle given in full source image coordinates. */
    public void setCropRect(Rect rect) {
        if (rect == null) {
            return;
        }
        // Without a bitmap or layout, the rect is stored and only the latest one is kept.
        // setBitmap's matrix pass then applies it after resetting the window.
        if (originalBitmap == null || getWidth() == 0) {
            pendingCropRect = rect;
            return;
        }
        // Source coordinates are divided by the sample size to get bitmap pixels, then mapped to
        // the screen. With sample size 4, a left edge of 400 becomes bitmap x 100. After rotation,
        // mapRect yields the bounding box, and setCropWindow clips it to the image bounds.
        RectF window = new RectF(rect.left / (float) loadedSampleSize, rect.top / (float) loadedSampleSize,
                rect.right / (float) loadedSampleSize, rect.bottom / (float) loadedSampleSize);
        imageMatrix.mapRect(window);
        cropOverlayView.setCropWindow(window);
    }

    public Rect getWholeImageRect() {
        if (originalBitmap == null) {
            return null;
        }
        // The size is scaled back up to the source, so a 1000x750 bitmap at sample size 4 reports
        // 4000x3000.
        return new Rect(0, 0, originalBitmap.getWidth() * loadedSampleSize, originalBitmap.getHeight() * loadedSampleSize);
    }

    /**
     * Crops off the UI thread; onCropImageComplete follows. With a saveUri the result is written
     * there and only the uri comes back.
     */
    public void startCropWorkerTask(int reqWidth, int reqHeight, RequestSizeOptions options, Uri saveUri,
                                    Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality) {
        Bitmap bitmap = originalBitmap;
        if (bitmap == null) {
            return;
        }
        // Only one crop runs at a time. Starting a new crop cancels the previous task.
        if (cropTask != null) {
            cropTask.cancel(true);
        }
        float[] points = getCropPoints();
        // When a down-sampled bitmap came from a uri, the task is given the uri and full-size
        // dimensions instead of the reduced bitmap. Otherwise it gets the bitmap in memory.
        if (imageUri != null && loadedSampleSize > 1) {
            cropTask = new ImageCropTask(this, imageUri, points, degreesRotated,
                    bitmap.getWidth() * loadedSampleSize, bitmap.getHeight() * loadedSampleSize,
                    fixAspectRatio, aspectRatioX, aspectRatioY, reqWidth, reqHeight, flipHorizontally, flipVertically,
                    options, saveUri, saveCompressFormat, saveCompressQuality);
        } else {
            cropTask = new ImageCropTask(this, bitmap, points, degreesRotated,
                    fixAspectRatio, aspectRatioX, aspectRatioY, reqWidth, reqHeight, flipHorizontally, flipVertically,
                    options, saveUri, saveCompressFormat, saveCompressQuality);
        }
        cropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // This shows the spinner, since cropTask is now non-null.
        updateProgressBar();
    }
}
