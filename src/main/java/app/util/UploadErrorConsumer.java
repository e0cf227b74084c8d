/*
 * Runs on the main thread, where FileUploader.upload(File) observes; an error ends the stream, so
 * UploadCompleteAction never follows it.
 */
package app.util;

import io.reactivex.functions.Consumer;

/**
 * Passes an upload failure to the uploader's callback.
 */
public class UploadErrorConsumer implements Consumer<Throwable> {
    private final FileUploader fileUploader;

    public UploadErrorConsumer(FileUploader fileUploader) {
        this.fileUploader = fileUploader;
    }

    @Override
    public void accept(Throwable t) {
        fileUploader.callback.onError(t);
    }
}
