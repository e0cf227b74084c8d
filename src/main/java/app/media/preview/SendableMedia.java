/*
 * Describes one media item queued for sending: a file path or a content Uri, its naming and type,
 * flags, and a caption and body. It is carried between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order.
 * thumbnail is never written, so it is null after unparcelling.
 */
package app.media.preview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.norsalor.altmessenger.enums.FileType;

public class SendableMedia implements Parcelable {
    public String filePath;
    public boolean selected;
    public boolean deleteAfterSend;
    public Uri uri;
    public boolean isUri;
    public String fileName;
    public String extension;
    public String originalFileName;
    /**
     * The no-arg and Parcel constructors can leave this as NONE or as whatever was parcelled.
     */
    public FileType fileType = FileType.NONE;
    /**
     * thumbnail is not parcelled, so it does not survive a trip through a Parcel.
     */
    public Bitmap thumbnail;
    public boolean compressed;
    public boolean clickedByCamera;
    public int caption = 0;
    /**
     * body starts empty, but it comes back null from a Parcel if null was written.
     */
    public String body = "";

    public SendableMedia() {
    }

    /**
     * Neither typed constructor sets isUri, so it stays false until a caller sets it.
     */
    public SendableMedia(String filePath, String extension, FileType fileType) {
        this.filePath = filePath;
        this.extension = extension;
        this.fileType = fileType;
    }

    public SendableMedia(Uri uri, String extension, FileType fileType) {
        this.uri = uri;
        this.extension = extension;
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names (isSelected, ext, thumb, clickedByInAppCamera),
        // and externalSharingFileId always prints 0.
        return "MediaDataToSend{" +
                "filePath='" + filePath + '\'' +
                ", isSelected=" + selected +
                ", deleteAfterSend=" + deleteAfterSend +
                ", uri=" + uri +
                ", isUri=" + isUri +
                ", fileName='" + fileName + '\'' +
                ", ext='" + extension + '\'' +
                ", originalFileName='" + originalFileName + '\'' +
                ", fileType=" + fileType +
                ", externalSharingFileId=" + 0L +
                ", thumb=" + thumbnail +
                ", compressed=" + compressed +
                ", clickedByInAppCamera=" + clickedByCamera +
                ", caption=" + caption +
                ", body='" + body + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel archParcel, int flags) {
        // Each boolean is written as a single byte, 1 or 0, and the Parcel constructor turns any
        // non-zero byte back into true.
        archParcel.writeString(this.filePath);
        archParcel.writeByte((byte) (selected ? 1 : 0));
        archParcel.writeByte((byte) (deleteAfterSend ? 1 : 0));
        archParcel.writeSerializable(this.fileType);
        // A null uri is written as a null marker, so readParcelable returns null for it.
        archParcel.writeParcelable(uri, flags);
        archParcel.writeByte((byte) (isUri ? 1 : 0));
        archParcel.writeString(this.fileName);
        archParcel.writeString(this.extension);
        archParcel.writeString(this.originalFileName);
        archParcel.writeByte((byte) (compressed ? 1 : 0));
        archParcel.writeByte((byte) (clickedByCamera ? 1 : 0));
        archParcel.writeInt(caption);
        archParcel.writeString(body);
    }

    /**
     * Android finds this through the static field named CREATOR when recreating items from a
     * Parcel.
     */
    public static final Creator<SendableMedia> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel archParcel) {
            return new SendableMedia(archParcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new SendableMedia[i];
        }
    };

    /**
     * The reads follow writeToParcel's order exactly. Inserting or reordering a field on one side
     * only shifts every later value.
     */
    public SendableMedia(Parcel archParcel) {
        this.filePath = archParcel.readString();
        this.selected = archParcel.readByte() != 0;
        this.deleteAfterSend = archParcel.readByte() != 0;
        this.fileType = (FileType) archParcel.readSerializable();
        this.uri = archParcel.readParcelable(Uri.class.getClassLoader());
        this.isUri = archParcel.readByte() != 0;
        this.fileName = archParcel.readString();
        this.extension = archParcel.readString();
        this.originalFileName = archParcel.readString();
        this.compressed = archParcel.readByte() != 0;
        this.clickedByCamera = archParcel.readByte() != 0;
        this.caption = archParcel.readInt();
        this.body = archParcel.readString();
    }
}
