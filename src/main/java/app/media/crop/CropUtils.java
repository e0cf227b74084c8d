/*
 * Decodes, crops, transforms, resizes and saves bitmaps for the crop screen. Decoding runs in
 * passes: the image bounds first, then the pixels at a power-of-two sample size chosen from the
 * requested size, retried at double that size after an OutOfMemoryError up to 512. Cropping turns
 * the eight crop-point values into a clamped rectangle, then rotateAndFlip applies the rotation
 * and mirroring. Wherever a new bitmap is made from an input here, the input is recycled, so
 * callers must use only the returned bitmap.
 */
package app.media.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageView;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap work of the crop screen: sampled decoding, cropping by the crop points, rotating and
 * flipping, resizing to the requested output and saving to a uri.
 */
public final class CropUtils {

    private CropUtils() {
    }

    /** A decoded bitmap with the sample size it was decoded at. */
    public static final class DecodeResult {
        /**
         * The sample size lets callers scale coordinates back: at 2 each side is half the
         * original's.
         */
        public final Bitmap bitmap;
        public final int sampleSize;

        public DecodeResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    /** A bitmap with the rotation in degrees it is to be shown and cropped with. */
    public static final class OrientedBitmap {
        public final Bitmap bitmap;
        public final int degrees;

        public OrientedBitmap(Bitmap bitmap, int degrees) {
            this.bitmap = bitmap;
            this.degrees = degrees;
        }
    }

    /** Decodes the uri with the largest power-of-two sample size that keeps it at least reqWidth x reqHeight. */
    public static DecodeResult decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) throws Exception {
        // A bounds-only decode reads the header without allocating pixels; outWidth and outHeight
        // stay at -1 when the stream can't be decoded, which the check below turns into an
        // exception.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream stream = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(stream, null, bounds);
        } finally {
            closeSafe(stream);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new RuntimeException("Failed to decode image size: " + uri);
        }

        int sampleSize = 1;
        // For a 4000x3000 image and 1000x1000 requested: at 1, halves give 2000 and 1500, both
        // enough, so 2; at 2, quarters give 1000 and 750, and 750 is short, so 2 stays and the
        // decode is about 2000x1500.
        while (bounds.outWidth / (sampleSize * 2) >= reqWidth && bounds.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }

        while (true) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // The stream is opened again for each attempt because the earlier decode already
            // consumed it.
            stream = context.getContentResolver().openInputStream(uri);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                if (bitmap == null) {
                    throw new RuntimeException("Failed to load sampled bitmap: " + uri);
                }
                return new DecodeResult(bitmap, sampleSize);
            } catch (OutOfMemoryError e) {
                // Each OutOfMemoryError doubles the sample size and tries again; the tries run up
                // to 512, and the doubling past it to 1024 ends in an exception.
                sampleSize *= 2;
                if (sampleSize > 512) {
                    throw new RuntimeException("Failed to decode image: " + uri, e);
                }
            } finally {
                closeSafe(stream);
            }
        }
    }

    /** Crops the region of the points out of the full image at the uri, then rotates and flips it. */
    public static DecodeResult decodeFromUri(Context context, Uri uri, float[] points, int degreesRotated,
                                             int orgWidth, int orgHeight, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY,
                                             int reqWidth, int reqHeight, boolean flipHorizontally, boolean flipVertically) throws Exception {
        Rect rect = getRectFromPoints(points, orgWidth, orgHeight, fixAspectRatio, aspectRatioX, aspectRatioY);
        // At 90 or 270 degrees the region's sides swap in the output, so the sample size is chosen
        // against the rotated size.
        int width = degreesRotated % 180 == 0 ? rect.width() : rect.height();
        int height = degreesRotated % 180 == 0 ? rect.height() : rect.width();
        int sampleSize = 1;
        // With no requested size the sample size starts at 1 and only grows after an
        // OutOfMemoryError.
        if (reqWidth > 0 && reqHeight > 0) {
            while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }

        while (true) {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            try {
                // BitmapRegionDecoder decodes only the crop rectangle, so the full image is never
                // held in memory at once.
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(stream, false);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    Bitmap region = decoder.decodeRegion(rect, options);
                    if (region == null) {
                        throw new RuntimeException("Failed to decode image region: " + uri);
                    }
                    return new DecodeResult(rotateAndFlip(region, degreesRotated, flipHorizontally, flipVertically), sampleSize);
                } finally {
                    // The decoder is recycled whether decodeRegion succeeds, returns null or runs
                    // out of memory.
                    decoder.recycle();
                }
            } catch (OutOfMemoryError e) {
                sampleSize *= 2;
                if (sampleSize > 512) {
                    throw new RuntimeException("Failed to crop image: " + uri, e);
                }
            } finally {
                closeSafe(stream);
            }
        }
    }

    /** Crops the region of the points out of the bitmap, then rotates and flips it. */
    public static DecodeResult decodeFromBitmap(Bitmap bitmap, float[] points, int degreesRotated, boolean fixAspectRatio,
                                                int aspectRatioX, int aspectRatioY, boolean flipHorizontally, boolean flipVertically) {
        Rect rect = getRectFromPoints(points, bitmap.getWidth(), bitmap.getHeight(), fixAspectRatio, aspectRatioX, aspectRatioY);
        // rect has been clamped to the bitmap's bounds; there is no decode here, so the sample
        // size reported is 1.
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        return new DecodeResult(rotateAndFlip(cropped, degreesRotated, flipHorizontally, flipVertically), 1);
    }

    /** Scales the bitmap to the requested output size; NONE and SAMPLING keep it as it is. */
    public static Bitmap cropToOutput(Bitmap bitmap, int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options) {
        // A null bitmap, a side of 0 or less, or no options returns the input untouched.
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0 || options == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap resized = bitmap;
        switch (options) {
            case RESIZE_EXACT:
                resized = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
                break;
            case RESIZE_FIT:
            case RESIZE_INSIDE: {
                // The scale is the larger of the two overshoots: 2000x1000 into 500x500 gives
                // max(4, 2) = 4 and a 500x250 result that keeps the aspect ratio.
                float scale = Math.max(width / (float) reqWidth, height / (float) reqHeight);
                // RESIZE_INSIDE only shrinks: 400x200 into 800x800 gives scale 0.5 and is kept,
                // while RESIZE_FIT enlarges it to 800x400.
                if (scale > 1 || options == CropImageView.RequestSizeOptions.RESIZE_FIT) {
                    resized = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width / scale)), Math.max(1, (int) (height / scale)), false);
                }
                break;
            }
            default:
                break;
        }
        // The input is recycled once a scaled copy exists, so callers must drop their reference to
        // it.
        if (resized != bitmap) {
            bitmap.recycle();
        }
        return resized;
    }

    /** Writes the bitmap to the uri in the given format. */
    public static void saveBitmap(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality) throws Exception {
        OutputStream stream = context.getContentResolver().openOutputStream(uri);
        try {
            // compress returns false rather than throwing when it can't encode, so that case is
            // turned into an exception here.
            if (!bitmap.compress(format, quality, stream)) {
                throw new RuntimeException("Failed to compress bitmap: " + uri);
            }
            stream.flush();
            // Closing here lets a write error surface from close; closeSafe afterwards only
            // matters when an earlier step threw.
            stream.close();
        } finally {
            closeSafe(stream);
        }
    }

    /** The bounding rectangle of the points, kept inside width x height and narrowed to the aspect ratio if fixed. */
    public static Rect getRectFromPoints(float[] points, int width, int height, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        // points holds four x,y pairs, so the even indices are x values and the odd ones y values;
        // their minimums and maximums give the bounding box of the four corners.
        float left = Math.min(Math.min(points[0], points[2]), Math.min(points[4], points[6]));
        float top = Math.min(Math.min(points[1], points[3]), Math.min(points[5], points[7]));
        float right = Math.max(Math.max(points[0], points[2]), Math.max(points[4], points[6]));
        float bottom = Math.max(Math.max(points[1], points[3]), Math.max(points[5], points[7]));
        // The box is clamped to 0..width and 0..height and rounded to whole pixels.
        Rect rect = new Rect(Math.round(Math.max(0, left)), Math.round(Math.max(0, top)),
                Math.round(Math.min(width, right)), Math.round(Math.min(height, bottom)));
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0 && rect.width() > 0 && rect.height() > 0) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            // A 400x200 rectangle at 1:1 is too wide: the new width is 200 and left moves in by
            // (400 - 200) / 2 = 100, keeping the crop centred.
            if (rect.width() / (float) rect.height() > ratio) {
                int newWidth = Math.round(rect.height() * ratio);
                rect.left += (rect.width() - newWidth) / 2;
                rect.right = rect.left + newWidth;
            } else {
                int newHeight = Math.round(rect.width() / ratio);
                rect.top += (rect.height() - newHeight) / 2;
                rect.bottom = rect.top + newHeight;
            }
        }
        // A rectangle with no width or height is widened to one pixel, capped at the image edge.
        if (rect.width() <= 0) {
            rect.right = Math.min(width, rect.left + 1);
        }
        if (rect.height() <= 0) {
            rect.bottom = Math.min(height, rect.top + 1);
        }
        return rect;
    }

    private static Bitmap rotateAndFlip(Bitmap bitmap, int degrees, boolean flipHorizontally, boolean flipVertically) {
        // A multiple of 360 with no flip returns the bitmap itself without copying.
        if (degrees % 360 == 0 && !flipHorizontally && !flipVertically) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // postScale applies the mirroring after the rotation, so the flips work on the axes of the
        // rotated image.
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        // Filtering smooths the pixels when the rotation is not a multiple of 90.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Errors from close are swallowed, so cleanup in a finally block never replaces the exception
     * that led there.
     */
    private static void closeSafe(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
