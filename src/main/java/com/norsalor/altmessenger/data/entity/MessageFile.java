/*
 * Holds the metadata and state of one file attached to a chat message: remote and thumbnail URLs,
 * local path, sizes, download and upload progress, compression and caption flags, and audio
 * playback state. It is Parcelable, so it can be passed between Android components. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. Only part of the state
 * crosses a parcel: sizeDownloadedInBytes, externalSharingFileId, compressedFilePath,
 * thumbByteArr, audioSeconds, seekTo and isPlaying are not written, so a rebuilt copy has their
 * declared defaults. getAudioSeconds works out a clip's length lazily and caches it in
 * audioSeconds.
 */
package com.norsalor.altmessenger.data.entity;

import android.Manifest;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.enums.FileStatus;
import com.norsalor.altmessenger.enums.FileType;

import app.util.Logger;
import app.util.AppUtils;
import app.util2.TextHelpers;

import java.io.File;

public class MessageFile implements Parcelable {

    /**
     * Boxed so it can be absent; in a parcel, null is marked by a leading 0 presence byte rather
     * than a sentinel long.
     */
    private Long fileId;
    private String fileThumbnailUrl;
    private String fileUrl;
    private FileType fileType;
    private String fileExtension;
    /**
     * Int flag where only 1 counts as downloaded in isFileDownloaded; any other value, such as 0
     * or 2, reads as not downloaded.
     */
    private int fileDownloaded;
    private long fileDownloadTimeStamp;
    private String fileLocalPath;
    private String fileName;
    private String originalFileName;
    private long sizeInBytes;
    private long sizeDownloadedInBytes;
    /**
     * Same int-flag convention as fileDownloaded: isUploaded is true only for 1.
     */
    private int uploaded;
    private int progressPercentage;
    /**
     * Starts as NONE for the field-wise and no-arg constructors; the Parcel constructor overwrites
     * it with whatever enum value was serialized.
     */
    private FileStatus fileStatus = FileStatus.NONE;
    private long externalSharingFileId = 0;
    private boolean compressed;
    private String compressedFilePath;
    /**
     * Kept only in memory: neither parcelled nor included in toString.
     */
    private String thumbByteArr;
    private boolean clickedByInAppCamera;
    /* this flag represents whether there is a caption associated with the file sent or not */
    private int caption = 0;
    private String body = "";
    /**
     * Besides display, this text is the fallback source for getAudioSeconds, parsed as
     * colon-separated numbers such as "mm:ss".
     */
    private String audioDurationFormattedText = "00:00";
    /**
     * Cache for getAudioSeconds where 0 means not yet computed, so a clip whose length really is 0
     * is probed again on every call.
     */
    private long audioSeconds = 0;
    /**
     * seekTo and isPlaying are in-memory playback state only; no constructor sets them and they
     * are not parcelled.
     */
    private long seekTo = 0;
    private boolean isPlaying = false;

    /**
     * Must mirror writeToParcel field for field; reordering or adding a read on one side alone
     * shifts every later value.
     */
    public MessageFile(Parcel in) {
        // Presence byte written by writeToParcel: 0 means fileId was null, anything else means a
        // long follows.
        if (in.readByte() == 0) {
            fileId = null;
        } else {
            fileId = in.readLong();
        }
        fileThumbnailUrl = in.readString();
        fileUrl = in.readString();
        fileExtension = in.readString();
        fileDownloaded = in.readInt();
        fileDownloadTimeStamp = in.readLong();
        fileLocalPath = in.readString();
        fileName = in.readString();
        originalFileName = in.readString();
        sizeInBytes = in.readLong();
        // Enums travel as Serializable, so the cast restores the FileType instance that was
        // written.
        fileType = (FileType) in.readSerializable();
        uploaded = in.readInt();
        progressPercentage = in.readInt();
        fileStatus = (FileStatus) in.readSerializable();
        // Booleans were written as single bytes; any nonzero byte is read as true.
        compressed = in.readByte() != 0x00;
        clickedByInAppCamera = in.readByte() != 0x00;
        caption = in.readInt();
        body = in.readString();
        audioDurationFormattedText = in.readString();
    }

    public String getAudioDurationFormattedText() {
        return audioDurationFormattedText;
    }

    /**
     * Returns the clip length in whole seconds: first from the file's metadata, otherwise from
     * audioDurationFormattedText, caching the result in audioSeconds.
     */
    public long getAudioSeconds() {
        // Probes only when nothing is cached, the file is marked downloaded and a local path is
        // known; otherwise the cached value, possibly 0, is returned as is.
        if (audioSeconds == 0 && isFileDownloaded() && fileLocalPath != null) {
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                // FileProvider.getUriForFile throws IllegalArgumentException when the path is
                // outside the provider's configured roots; that lands in the catch below and
                // triggers the text fallback.
                Uri uri = FileProvider.getUriForFile(ApplicationLoader.appContext,
                        "com.norsalor.altmessenger.provider",
                        new File(fileLocalPath));

                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(ApplicationLoader.appContext, uri);
                // The metadata duration is a millisecond string and integer division truncates,
                // e.g. "65432" gives 65. A null or non-numeric value makes parseInt throw, which
                // also leads to the fallback.
                audioSeconds = Integer.parseInt(mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            } catch (Exception ex) {
                ex.printStackTrace();

                // fall back to parsing the formatted "hh:mm:ss" / "mm:ss" / "ss" text
                String[] unitTokens = audioDurationFormattedText.split(":");
                // Each colon-separated token must become an int before any unit arithmetic is
                // done.
                int[] intTokens = new int[unitTokens.length];

                for (int i = 0; i < unitTokens.length; i++) {
                    // A token with any non-digit character, such as "-1" or "1a", stops parsing
                    // and returns audioSeconds, still 0 here because the metadata assignment never
                    // completed; the finally block still releases the retriever.
                    if (TextUtils.isDigitsOnly(unitTokens[i])) {
                        intTokens[i] = Integer.parseInt(unitTokens[i]);
                    } else {
                        return audioSeconds;
                    }
                }

                // Tokens are read right to left as seconds, minutes and hours: "01:02:03" gives 3
                // + 2*60 + 1*3600 = 3723, "02:05" gives 125, and "42" gives 42. With four or more
                // tokens no branch matches and the value stays 0.
                if (unitTokens.length == 3) {
                    audioSeconds = intTokens[2] + (intTokens[1] * 60) + (intTokens[0] * 60 * 60);
                } else if (unitTokens.length == 2) {
                    audioSeconds = intTokens[1] + (intTokens[0] * 60);
                } else if (unitTokens.length == 1) {
                    audioSeconds = intTokens[0];
                }
                // Logs the computed seconds next to the source text so fallback results can be
                // compared.
                Logger.log("MESSAGEFILE", audioSeconds + " ---- " + audioDurationFormattedText);
            } finally {
                // Runs on the success path, the exception path and the early return alike.
                // Failures in release are swallowed so they cannot replace the computed result.
                if (mediaMetadataRetriever != null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return audioSeconds;
    }

    public String getBody() {
        return body;
    }

    public int getCaption() {
        return caption;
    }

    public boolean getClickedByInAppCamera() {
        return clickedByInAppCamera;
    }

    public boolean getCompressed() {
        return compressed;
    }

    public String getCompressedFilePath() {
        return compressedFilePath;
    }

    public long getExternalSharingFileId() {
        return externalSharingFileId;
    }

    public long getFileDownloadTimeStamp() {
        return fileDownloadTimeStamp;
    }

    public int getFileDownloaded() {
        return fileDownloaded;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public Long getFileId() {
        return fileId;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public String getFileName() {
        return fileName;
    }

    public FileStatus getFileStatus() {
        return fileStatus;
    }

    public String getFileThumbnailUrl() {
        return fileThumbnailUrl;
    }

    public FileType getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public int getProgressPercentage() {
        return progressPercentage;
    }

    public long getSeekTo() {
        return seekTo;
    }

    public long getSizeDownloadedInBytes() {
        return sizeDownloadedInBytes;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public String getThumbByteArr() {
        return thumbByteArr;
    }

    public int getUploaded() {
        return uploaded;
    }

    /**
     * The caption int is treated as a flag; only exactly 1 counts as having a caption.
     */
    public boolean hasCaption() {
        return caption == 1;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isFileDownloaded() {
        return fileDownloaded == 1;
    }

    /**
     * Check for a file existence.
     *
     * @return true : file exists | false : file doesn't exists
     */
    public boolean isFileExistInLocalStorage(Context context) {
        // Returns true only when AppUtils.hasPermission reports the write-storage permission and
        // AppUtils.isNotBlank accepts the path. Without that permission it returns false even if
        // the file is present.
        if (AppUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && AppUtils.isNotBlank(fileLocalPath))
            return new File(fileLocalPath).exists();
        return false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isUploaded() {
        return uploaded == 1;
    }

    /**
     * Changing the text does not clear a cached audioSeconds, so getAudioSeconds keeps returning
     * the earlier value until setAudioSeconds(0) is called.
     */
    public void setAudioDurationFormattedText(String audioDurationFormattedText) {
        this.audioDurationFormattedText = audioDurationFormattedText;
    }

    /**
     * A nonzero value short-circuits metadata probing in getAudioSeconds; setting 0 makes the next
     * call probe again.
     */
    public void setAudioSeconds(long audioSeconds) {
        this.audioSeconds = audioSeconds;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCaption(int caption) {
        this.caption = caption;
    }

    public void setClickedByInAppCamera(boolean clickedByInAppCamera) {
        this.clickedByInAppCamera = clickedByInAppCamera;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setCompressedFilePath(String compressedFilePath) {
        this.compressedFilePath = compressedFilePath;
    }

    public void setExternalSharingFileId(long externalSharingFileId) {
        this.externalSharingFileId = externalSharingFileId;
    }

    public void setFileDownloadTimeStamp(long fileDownloadTimeStamp) {
        this.fileDownloadTimeStamp = fileDownloadTimeStamp;
    }

    /**
     * Setting 1 marks the file downloaded, which isFileDownloaded and the probing guard in
     * getAudioSeconds depend on.
     */
    public void setFileDownloaded(int fileDownloaded) {
        this.fileDownloaded = fileDownloaded;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setFileThumbnailUrl(String fileThumbnailUrl) {
        this.fileThumbnailUrl = fileThumbnailUrl;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setProgressPercentage(int progressPercentage) {
        this.progressPercentage = progressPercentage;
    }

    public void setSeekTo(long seekTo) {
        this.seekTo = seekTo;
    }

    public void setSizeDownloadedInBytes(long sizeDownloadedInBytes) {
        this.sizeDownloadedInBytes = sizeDownloadedInBytes;
    }

    public void setSizeInBytes(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public void setThumbByteArr(String thumbByteArr) {
        this.thumbByteArr = thumbByteArr;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    @Override
    public String toString() {
        // Lists identity, location, size and transfer-state fields; caption, body, thumbByteArr
        // and all audio playback fields are left out.
        StringBuilder strBuff = TextHelpers.newBuilderFromString("MessageFile{fileId=")
                .append(fileId)
                .append(", fileThumbnailUrl='");

        TextHelpers.appendWithChar(strBuff, fileThumbnailUrl, '\'', ", fileUrl='");
        TextHelpers.appendWithChar(strBuff, fileUrl, '\'', ", fileType=");
        strBuff.append(fileType)
                .append(", fileExtension='");
        TextHelpers.appendWithChar(strBuff, fileExtension, '\'', ", fileDownloaded=");
        strBuff.append(fileDownloaded)
                .append(", fileDownloadTimeStamp=").append(fileDownloadTimeStamp)
                .append(", fileLocalPath='");
        TextHelpers.appendWithChar(strBuff, fileLocalPath, '\'', ", fileName='");
        TextHelpers.appendWithChar(strBuff, fileName, '\'', ", originalFileName='");
        TextHelpers.appendWithChar(strBuff, originalFileName, '\'', ", sizeInBytes=");
        strBuff.append(sizeInBytes)
                .append(", sizeDownloadedInBytes=").append(sizeDownloadedInBytes)
                .append(", uploaded=").append(uploaded)
                .append(", progressPercentage=").append(progressPercentage)
                .append(", fileStatus=").append(fileStatus)
                .append(", compressed=").append(compressed)
                .append(", compressedFilePath='");
        TextHelpers.appendWithChar(strBuff, compressedFilePath, '\'', ", externalSharingFileId=");
        strBuff.append(externalSharingFileId)
                .append(", clickedByInAppCamera=").append(clickedByInAppCamera)
                .append('}');

        return strBuff.toString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a parcel; it delegates
     * to the Parcel constructor and creates typed arrays for parcelled lists.
     */
    public static final Creator<MessageFile> CREATOR = new Creator<MessageFile>() {
        @Override
        public MessageFile createFromParcel(Parcel in) {
            return new MessageFile(in);
        }

        @Override
        public MessageFile[] newArray(int size) {
            return new MessageFile[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a presence byte before the optional id so the reader knows whether a long
        // follows; the order of all following writes is the contract the Parcel constructor reads
        // against.
        if (fileId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(fileId);
        }
        dest.writeString(fileThumbnailUrl);
        dest.writeString(fileUrl);
        dest.writeString(fileExtension);
        dest.writeInt(fileDownloaded);
        dest.writeLong(fileDownloadTimeStamp);
        dest.writeString(fileLocalPath);
        dest.writeString(fileName);
        dest.writeString(originalFileName);
        dest.writeLong(sizeInBytes);
        // Enums are written as Serializable, matching the readSerializable casts on the other
        // side.
        dest.writeSerializable(fileType);
        dest.writeInt(uploaded);
        dest.writeInt(progressPercentage);
        dest.writeSerializable(fileStatus);
        // Booleans are written as 0x01 or 0x00 bytes because the reader tests the byte against
        // zero.
        dest.writeByte((byte) (compressed ? 0x01 : 0x00));
        dest.writeByte((byte) (clickedByInAppCamera ? 0x01 : 0x00));
        dest.writeInt(caption);
        dest.writeString(body);
        dest.writeString(audioDurationFormattedText);
    }

    /**
     * Sets every field it takes as given. fileStatus stays NONE, progressPercentage 0, body "",
     * and compressedFilePath, thumbByteArr and the playback fields keep their declared defaults.
     */
    public MessageFile(Long fileId, String fileThumbnailUrl, String fileUrl, FileType fileType,
                       String fileExtension, int fileDownloaded,
                       long fileDownloadTimeStamp, String fileLocalPath, String fileName,
                       String originalFileName, long sizeInBytes,
                       long sizeDownloadedInBytes, int uploaded,
                       boolean compressed, boolean clickedByInAppCamera, long externalSharingFileId,
                       int caption, String audioDurationFormattedText) {
        this.fileId = fileId;
        this.fileThumbnailUrl = fileThumbnailUrl;
        this.fileUrl = fileUrl;
        this.fileType = fileType;
        this.fileExtension = fileExtension;
        this.fileDownloaded = fileDownloaded;
        this.fileDownloadTimeStamp = fileDownloadTimeStamp;
        this.fileLocalPath = fileLocalPath;
        this.fileName = fileName;
        this.originalFileName = originalFileName;
        this.sizeInBytes = sizeInBytes;
        this.sizeDownloadedInBytes = sizeDownloadedInBytes;
        this.uploaded = uploaded;
        this.compressed = compressed;
        this.clickedByInAppCamera = clickedByInAppCamera;
        this.externalSharingFileId = externalSharingFileId;
        this.caption = caption;
        this.audioDurationFormattedText = audioDurationFormattedText;
    }

    /**
     * Leaves every field at its declared default: fileId null, flags 0, audioDurationFormattedText
     * "00:00". getAudioSeconds therefore returns 0 until fileDownloaded and fileLocalPath are set.
     */
    public MessageFile() {
    }
}
