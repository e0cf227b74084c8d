package app.util;

import io.reactivex.functions.Action;

/**
 * Passes the server's answer to the uploader's callback once the upload completes.
 */
public class UploadCompleteAction implements Action {
    private final FileUploader fileUploader;

    public UploadCompleteAction(FileUploader fileUploader) {
        this.fileUploader = fileUploader;
    }

    @Override
    public void run() {
        fileUploader.callback.onResponse(fileUploader.response);
    }
}
