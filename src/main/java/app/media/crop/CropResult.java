/*
 * Immutable record of one crop outcome, passed back between activities as a Parcelable. Its parcel
 * constructor reads the fields in the order writeToParcel writes them, so both must change
 * together. The error crosses as a Serializable, so a stored exception and what it refers to must
 * be serializable for the parcel write to succeed.
 */
package app.media.crop;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What CropImageActivity hands back under CROP_IMAGE_EXTRA_RESULT: the source uri, the cropped
 * image uri (or the error), and the crop points, rectangle and rotation on the original image.
 */
public final class CropResult implements Parcelable {
    public final Uri originalUri;
    public final Uri uri;
    public final Exception error;
    public final float[] cropPoints;
    public final Rect cropRect;
    public final int rotation;
    public final Rect wholeImageRect;
    public final int sampleSize;

    public CropResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                      int rotation, Rect wholeImageRect, int sampleSize) {
        this.originalUri = originalUri;
        this.uri = uri;
        this.error = error;
        this.cropPoints = cropPoints;
        this.cropRect = cropRect;
        this.rotation = rotation;
        this.wholeImageRect = wholeImageRect;
        this.sampleSize = sampleSize;
    }

    protected CropResult(Parcel in) {
        originalUri = in.readParcelable(Uri.class.getClassLoader());
        uri = in.readParcelable(Uri.class.getClassLoader());
        // A null error comes back as null; anything written that is not an Exception would fail
        // this cast.
        error = (Exception) in.readSerializable();
        // createFloatArray returns null when a null array was written, so cropPoints survives the
        // round trip as null.
        cropPoints = in.createFloatArray();
        cropRect = in.readParcelable(Rect.class.getClassLoader());
        rotation = in.readInt();
        wholeImageRect = in.readParcelable(Rect.class.getClassLoader());
        sampleSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(originalUri, flags);
        dest.writeParcelable(uri, flags);
        // Serializable writes the whole exception graph, including its cause and stack trace, into
        // the parcel.
        dest.writeSerializable(error);
        dest.writeFloatArray(cropPoints);
        dest.writeParcelable(cropRect, flags);
        dest.writeInt(rotation);
        dest.writeParcelable(wholeImageRect, flags);
        dest.writeInt(sampleSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
        @Override
        public CropResult createFromParcel(Parcel in) {
            return new CropResult(in);
        }

        @Override
        public CropResult[] newArray(int size) {
            return new CropResult[size];
        }
    };
}
