/*
 * Decodes an image from a content Uri on a background thread at a size scaled to the screen, reads
 * its EXIF orientation, and hands the bitmap and rotation back to the CropImageView that started
 * the task. The view is held through a WeakReference, so onPostExecute delivers only if the view
 * still exists and the task was not cancelled. On delivery the view's loadTask is cleared, the
 * bitmap is set when there is no error, and the view's completion listener is told either way.
 * Otherwise the decoded bitmap is recycled.
 */
package app.media.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class ExifLoadTask extends AsyncTask {
    public final Uri sourceUri;
    public final WeakReference<CropImageView> viewRef;
    public final Context context;
    public final int reqWidth;
    public final int reqHeight;

    /**
     * The context is taken from the view up front, so doInBackground never has to touch the view.
     */
    public ExifLoadTask(CropImageView view, Uri uri) {
        this.sourceUri = uri;
        this.viewRef = new WeakReference<>(view);
        this.context = view.getContext();
        DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        double scale;
        // Example: density 3.0 on a 1080x2400 screen gives a scale of 1/3, so reqWidth 360 and
        // reqHeight 800. A density of 1.0 or less keeps the full pixel size.
        if (density > 1.0F) {
            scale = 1.0F / density;
        } else {
            scale = 1.0;
        }

        this.reqWidth = (int) (displayMetrics.widthPixels * scale);
        this.reqHeight = (int) (displayMetrics.heightPixels * scale);
    }

    @Override
    public Object doInBackground(Object[] params) {
        Object result;
        try {
            result = null;
            // A cancelled task returns null, and onPostExecute ignores a null result.
            if (!this.isCancelled()) {
                CropUtils.DecodeResult decoded = CropUtils.decodeSampledBitmap(this.context, this.sourceUri, this.reqWidth, this.reqHeight);
                // Cancellation is checked again after the decode, because the decode can take a
                // while.
                if (!this.isCancelled()) {
                    Bitmap bitmap = decoded.bitmap;
                    ExifInterface exif = null;
                    try {
                        // The stream is opened a second time just for EXIF. Any failure here is
                        // swallowed and leaves exif null, which means rotation 0.
                        InputStream stream = this.context.getContentResolver().openInputStream(this.sourceUri);
                        if (stream != null) {
                            try {
                                exif = new ExifInterface(stream);
                            } finally {
                                try {
                                    stream.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    CropUtils.OrientedBitmap oriented;
                    if (exif != null) {
                        // A missing Orientation tag defaults to 1, which falls through the switch
                        // with rotation 0.
                        int orientation = exif.getAttributeInt("Orientation", 1);
                        // EXIF orientations 3, 6 and 8 stand for rotations of 180, 90 and 270 degrees
                        int rotation = 0;
                        // Any value other than 3, 6 or 8 leaves rotation at 0.
                        switch (orientation) {
                            case 3:
                                rotation = 180;
                                break;
                            case 6:
                                rotation = 90;
                                break;
                            case 8:
                                rotation = 270;
                        }

                        oriented = new CropUtils.OrientedBitmap(bitmap, rotation);
                    } else {
                        oriented = new CropUtils.OrientedBitmap(bitmap, 0);
                    }

                    result = new ExifLoadTask.LoadResult(this.sourceUri, oriented.bitmap, decoded.sampleSize, oriented.degrees);
                }
            }
        } catch (Exception error) {
            // Any exception from decoding becomes an error result with a null bitmap, sampleSize 0
            // and degrees 0.
            result = new ExifLoadTask.LoadResult(this.sourceUri, error);
        }

        return result;
    }

    @Override
    public void onPostExecute(Object resultObject) {
        // The result is null when doInBackground saw a cancellation.
        ExifLoadTask.LoadResult result = (ExifLoadTask.LoadResult) resultObject;
        if (result != null) {
            boolean delivered = false;
            if (!this.isCancelled()) {
                CropImageView view = this.viewRef.get();
                if (view != null) {
                    // delivered is set as soon as the view exists, even for an error result, whose
                    // bitmap is null anyway.
                    delivered = true;
                    view.loadTask = null;
                    view.updateProgressBar();
                    if (result.error == null) {
                        view.initialDegreesRotated = result.degrees;
                        view.setBitmap(result.bitmap, 0, result.uri, result.sampleSize, result.degrees);
                    }

                    // The listener is called for success and error alike; result.error is null on
                    // success.
                    CropImageView.OnSetImageUriCompleteListener listener = view.mOnSetImageUriCompleteListener;
                    if (listener != null) {
                        listener.onSetImageUriComplete(view, result.uri, result.error);
                    }
                }
            }

            // nobody took the bitmap, so free it here
            if (!delivered) {
                Bitmap bitmap = result.bitmap;
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Built either as a success with a bitmap, sample size and degrees, or as an error whose other
     * fields are null or 0.
     */
    public static final class LoadResult {
        public final Uri uri;
        public final Bitmap bitmap;
        public final int sampleSize;
        public final int degrees;
        public final Exception error;

        public LoadResult(Uri uri, Bitmap bitmap, int sampleSize, int degrees) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
            this.degrees = degrees;
            this.error = null;
        }

        public LoadResult(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            this.sampleSize = 0;
            this.degrees = 0;
            this.error = error;
        }
    }
}
