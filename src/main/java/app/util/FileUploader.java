package app.util;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import app.api.response.ApiResponse;
import app.chat.data.DataManager;
import app.upload.ResponseData;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import retrofit2.Response;

/**
 * Multipart upload of one file through the data manager's IFileUploadApiService. The stream from
 * upload(file, thumbnail, isProfilePic) emits the percentage sent (0 to 100) and completes once the
 * server answered; the answer is kept in response. UploadNextConsumer, UploadErrorConsumer and
 * UploadCompleteAction pass progress, errors and the answer on to the callback.
 */
public class FileUploader {

    public interface UploadCallback {
        void onProgress(double progress);

        void onError(Throwable t);

        void onResponse(Response<ApiResponse<ResponseData>> response);
    }

    private static final MediaType TEXT = MediaType.parse("text/plain");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    private final DataManager dataManager;
    public final UploadCallback callback;
    public Response<ApiResponse<ResponseData>> response;

    public FileUploader(DataManager dataManager, UploadCallback callback) {
        this.dataManager = dataManager;
        this.callback = callback;
    }

    /**
     * Uploads on the io scheduler and reports to the callback on the main thread.
     */
    public Disposable upload(File file) {
        return upload(file, null, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadNextConsumer(this), new UploadErrorConsumer(this), new UploadCompleteAction(this));
    }

    /**
     * The thumbnail (base64 text), when given, and the isProfilePic flag go as named parts next to
     * the file part.
     */
    public Observable<Double> upload(File file, String thumbnail, boolean isProfilePic) {
        return Observable.create(emitter -> {
            HashMap<String, RequestBody> params = new HashMap<>();
            if (thumbnail != null) {
                params.put("thumbnail", RequestBody.create(thumbnail, TEXT));
            }
            params.put("isProfilePic", RequestBody.create(String.valueOf(isProfilePic), TEXT));
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                    new ProgressRequestBody(file, emitter));
            Response<ApiResponse<ResponseData>> result =
                    dataManager.upload(dataManager.versionCode, params, part).blockingGet();
            if (!emitter.isDisposed()) {
                response = result;
                emitter.onComplete();
            }
        });
    }

    /**
     * Sends the file and emits the percentage written after each chunk.
     */
    private static class ProgressRequestBody extends RequestBody {
        private static final int BUFFER_SIZE = 8192;

        private final File file;
        private final ObservableEmitter<Double> emitter;

        ProgressRequestBody(File file, ObservableEmitter<Double> emitter) {
            this.file = file;
            this.emitter = emitter;
        }

        @Override
        public MediaType contentType() {
            return FILE;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            try (InputStream in = new FileInputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    written += read;
                    if (total > 0 && !emitter.isDisposed()) {
                        emitter.onNext(written * 100.0 / total);
                    }
                }
            }
        }
    }
}
