/*
 * Crops an image on a background thread and reports the result to the CropImageView that started
 * the task. The source is either a bitmap already in memory or a Uri decoded here: the bitmap
 * constructor leaves sourceUri null, and the Uri constructor leaves bitmap null and stores the
 * original width and height in cropX and cropY. The cropped bitmap is resized to the requested
 * output, then either returned or written to saveUri. onPostExecute clears the view's cropTask and
 * calls its OnCropImageCompleteListener. A bitmap that is not delivered is recycled.
 */
package app.media.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageView;

import java.lang.ref.WeakReference;

public final class ImageCropTask extends AsyncTask {
    public final WeakReference<CropImageView> viewRef;
    public final Uri sourceUri;
    public final Context context;
    public final float[] cropPoints;
    public final Bitmap bitmap;
    /**
     * Both constructors store their degreesRotated argument here. doInBackground passes it to both
     * CropUtils decode calls right after cropPoints.
     */
    public final int reqWidth;
    public final boolean fixAspectRatio;
    public final int aspectX;
    public final int aspectY;
    /**
     * The Uri constructor sets these to orgWidth and orgHeight, and the bitmap constructor sets
     * them to 0. Only decodeFromUri reads them.
     */
    public final int cropX, cropY;
    public final int outWidth;
    public final int outHeight;
    public final boolean flipHorizontally;
    public final boolean flipVertically;
    public final CropImageView.RequestSizeOptions requestSizeOptions;
    public final Uri saveUri;
    public final Bitmap.CompressFormat compressFormat;
    public final int compressQuality;

    public ImageCropTask(
            CropImageView view, Bitmap bmp, float[] cropPts, int degreesRotated,
            boolean fixAspectRatio, int aspectRatioX, int aspectRatioY,
            int outWidth, int outHeight, boolean flipHorizontally, boolean flipVertically,
            CropImageView.RequestSizeOptions options, Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality) {
        this.viewRef = new WeakReference<>(view);
        this.context = view.getContext();
        this.bitmap = bmp;
        this.cropPoints = cropPts;
        // A null sourceUri is what sends doInBackground down the in-memory bitmap path.
        this.sourceUri = null;
        this.reqWidth = degreesRotated;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectRatioX;
        this.aspectY = aspectRatioY;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.requestSizeOptions = options;
        this.saveUri = saveUri;
        this.compressFormat = saveCompressFormat;
        this.compressQuality = saveCompressQuality;
        this.cropX = 0;
        this.cropY = 0;
    }

    public ImageCropTask(
            CropImageView view, Uri uri, float[] cropPts, int degreesRotated,
            int orgWidth, int orgHeight, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY,
            int outWidth, int outHeight, boolean flipHorizontally, boolean flipVertically,
            CropImageView.RequestSizeOptions options, Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality) {
        this.viewRef = new WeakReference<>(view);
        this.context = view.getContext();
        this.sourceUri = uri;
        this.cropPoints = cropPts;
        this.reqWidth = degreesRotated;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectX = aspectRatioX;
        this.aspectY = aspectRatioY;
        this.cropX = orgWidth;
        this.cropY = orgHeight;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.requestSizeOptions = options;
        this.saveUri = saveUri;
        this.compressFormat = saveCompressFormat;
        this.compressQuality = saveCompressQuality;
        // The Uri path needs no bitmap. If the Uri is also null, doInBackground falls back to the
        // bitmap branch and returns an empty result.
        this.bitmap = null;
    }

    @Override
    public Object doInBackground(Object[] params) {
        ImageCropTask.CropResult result;
        try {
            result = null;
            if (!this.isCancelled()) {
                CropUtils.DecodeResult decoded;
                // The source is chosen by sourceUri alone. A non-null Uri wins even if a bitmap
                // were present.
                if (this.sourceUri != null) {
                    decoded = CropUtils.decodeFromUri(this.context, this.sourceUri, this.cropPoints, this.reqWidth, this.cropX, this.cropY, this.fixAspectRatio, this.aspectX, this.aspectY, this.outWidth, this.outHeight, this.flipHorizontally, this.flipVertically);
                } else {
                    if (this.bitmap == null) {
                        // With neither source, the result has a null bitmap, no error and
                        // sampleSize 1, so the listener still fires with nothing cropped.
                        return new ImageCropTask.CropResult((Bitmap) null, 1);
                    }

                    decoded = CropUtils.decodeFromBitmap(this.bitmap, this.cropPoints, this.reqWidth, this.fixAspectRatio, this.aspectX, this.aspectY, this.flipHorizontally, this.flipVertically);
                }

                // The output size is chosen from outWidth and outHeight according to
                // requestSizeOptions.
                Bitmap output = CropUtils.cropToOutput(decoded.bitmap, this.outWidth, this.outHeight, this.requestSizeOptions);
                if (this.saveUri == null) {
                    result = new ImageCropTask.CropResult(output, decoded.sampleSize);
                } else {
                    // the cropped image is written to the target uri and only the uri is handed back
                    CropUtils.saveBitmap(this.context, output, this.saveUri, this.compressFormat, this.compressQuality);
                    // Once saved, the output bitmap is recycled, because the caller only receives
                    // saveUri.
                    if (output != null) {
                        output.recycle();
                    }

                    result = new ImageCropTask.CropResult(this.saveUri, decoded.sampleSize);
                }
            }
        } catch (Exception error) {
            // Any failure, from decoding, resizing or saving, becomes an error result with null
            // bitmap and uri and sampleSize 1.
            result = new ImageCropTask.CropResult(error, this.saveUri != null);
        }

        return result;
    }

    @Override
    public void onPostExecute(Object resultObject) {
        ImageCropTask.CropResult result = (ImageCropTask.CropResult) resultObject;
        if (result != null) {
            boolean delivered = false;
            if (!this.isCancelled()) {
                CropImageView view = this.viewRef.get();
                if (view != null) {
                    // cropTask is cleared before updateProgressBar runs and before the listener is
                    // called.
                    view.cropTask = null;
                    view.updateProgressBar();
                    CropImageView.OnCropImageCompleteListener listener = view.mOnCropImageCompleteListener;
                    if (listener != null) {
                        // The crop points, crop rect, whole-image rect and rotation are read from
                        // the view when the result arrives, not when the task started. So they
                        // reflect the view's state at delivery, alongside the task's bitmap, uri
                        // and error.
                        listener.onCropImageComplete(view,
                                new CropImageView.CropCompleteResult(view.originalBitmap, view.imageUri, result.bitmap, result.uri, result.error, view.getCropPoints(),
                                view.getCropRect(), view.getWholeImageRect(), view.getRotatedDegrees(), result.sampleSize));
                    }
                    // delivered is set even when no listener is registered, so in that case the
                    // bitmap is not recycled here either.
                    delivered = true;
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
     * Each constructor fills one outcome: a bitmap, a saved Uri or an error. The others stay null,
     * and the error form fixes sampleSize at 1.
     */
    public static final class CropResult {
        public final Bitmap bitmap;
        public final Uri uri;
        public final Exception error;
        public final int sampleSize;

        public CropResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        public CropResult(Uri uri, int sampleSize) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        public CropResult(Exception error, boolean hasUri) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.sampleSize = 1;
        }
    }
}
