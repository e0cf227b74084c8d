/*
 * Runs on the main thread once per chunk: 8192 of 16384 bytes written gives 50.0. An empty file
 * sends no percentages.
 */
package app.util;

import io.reactivex.functions.Consumer;

/**
 * Passes each upload percentage to the uploader's callback.
 */
public class UploadNextConsumer implements Consumer<Double> {
    private final FileUploader fileUploader;

    public UploadNextConsumer(FileUploader fileUploader) {
        this.fileUploader = fileUploader;
    }

    @Override
    public void accept(Double progress) {
        fileUploader.callback.onProgress(progress);
    }
}
