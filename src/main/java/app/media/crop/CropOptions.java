/*
 * Holds one crop request's settings in public fields with defaults and carries them across the
 * activity boundary as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so adding or reordering a field means changing both together.
 * Guidelines and size options travel as enum ordinals and the compress format as its name, so both
 * sides need the same enum constants in the same order.
 */
package app.media.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageView;

/**
 * The settings of one crop request, handed to CropImageActivity inside the extra bundle.
 */
public final class CropOptions implements Parcelable {
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public Rect initialCropRect;
    public int initialRotation = -1;
    public int rotateDegrees = 90;
    public boolean noOutputImage;
    public Uri outputUri = Uri.EMPTY;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Quality as passed to Bitmap.compress, on its 0 to 100 scale; lossless formats such as PNG
     * ignore it.
     */
    public int outputCompressQuality = 90;
    /**
     * CropUtils.cropToOutput returns the bitmap unchanged when either requested side is 0 or less,
     * which is where these fields start.
     */
    public int outputRequestWidth;
    public int outputRequestHeight;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;

    public CropOptions() {
    }

    protected CropOptions(Parcel in) {
        // values()[ordinal] throws ArrayIndexOutOfBoundsException if the written ordinal has no
        // matching constant.
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        initialCropRect = in.readParcelable(Rect.class.getClassLoader());
        initialRotation = in.readInt();
        rotateDegrees = in.readInt();
        noOutputImage = in.readByte() != 0;
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        // valueOf throws on a null or unknown name, so the format has to be written as a name
        // every time.
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        outputRequestSizeOptions = CropImageView.RequestSizeOptions.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeParcelable(initialCropRect, flags);
        dest.writeInt(initialRotation);
        dest.writeInt(rotateDegrees);
        dest.writeByte((byte) (noOutputImage ? 1 : 0));
        dest.writeParcelable(outputUri, flags);
        dest.writeString(outputCompressFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        dest.writeInt(outputRequestSizeOptions.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropOptions> CREATOR = new Creator<CropOptions>() {
        @Override
        public CropOptions createFromParcel(Parcel in) {
            return new CropOptions(in);
        }

        @Override
        public CropOptions[] newArray(int size) {
            return new CropOptions[size];
        }
    };
}
