package app.upload;

import com.google.gson.annotations.SerializedName;

/**
 * Data part of the multipart upload answer: the stored file's url (profile and group pictures),
 * fileUrl and fileThumbnailUrl (chat files) and text (appreciation uploads).
 */
public class ResponseData {

    @SerializedName("url")
    private String url;

    @SerializedName("fileUrl")
    private String fileUrl;

    @SerializedName("fileThumbnailUrl")
    private String fileThumbnailUrl;

    @SerializedName("text")
    private String text;

    public String getUrl() {
        return url;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileThumbnailUrl() {
        return fileThumbnailUrl;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "ResponseData{url='" + url + "', fileUrl='" + fileUrl + "', fileThumbnailUrl='" + fileThumbnailUrl + "', text='" + text + "'}";
    }
}
