/*
 * Streams an HTTP response body into a file as an RxJava Observable, appending to whatever the
 * file already holds so an interrupted download can continue. Progress goes out as an integer
 * percent of the expected total, at most once per elapsed second. The stream completes only if the
 * final byte count matches the expected size or the size is unknown; otherwise it ends in an
 * error.
 */
package app.chat.listeners

import app.util.Logger
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.ResponseBody
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream

class FileDownloader<T>(private val responseBody: ResponseBody?, private val file: File) : ObservableOnSubscribe<Int> {

    override fun subscribe(emitter: ObservableEmitter<Int>) {
        try {
            if (emitter.isDisposed) {
                Logger.d("ADownload", "emitter disposed 1")
                return
            }

            if (responseBody == null) {
                emitter.onError(Throwable("ResponseBody is null"))
                return
            }

            val data = ByteArray(4096)
            val bytesAlreadyRead = file.length()
            Logger.d("ADownload", "bytesAlreadyRead: $bytesAlreadyRead")
            // Expected total = bytes already on disk + the body's contentLength; for example, 1000
            // on disk plus a 3000-byte body gives 4000. An unknown length (-1) stays -1.
            val fileSizeInBytes = if (responseBody.contentLength() == -1L) -1L else bytesAlreadyRead + responseBody.contentLength()
            var readPercent: Int
            var totalBytesRead = bytesAlreadyRead

            val bis = BufferedInputStream(responseBody.byteStream(), 2048)
            val fos = FileOutputStream(file, true)

            var timeElapsed = 1
            val startTime = System.currentTimeMillis()

            var total: Int
            while (!emitter.isDisposed) {
                total = bis.read(data)
                if (total == -1 || emitter.isDisposed) break
                totalBytesRead += total
                // For example, 2000 of 4000 bytes read gives 50.
                readPercent = (totalBytesRead * 100 / fileSizeInBytes).toInt()
                // A value is emitted only after the run passes the next whole-second mark, so
                // reads between marks send nothing.
                if (System.currentTimeMillis() - startTime > timeElapsed * 1000) {
                    emitter.onNext(readPercent)
                    timeElapsed++
                }
                fos.write(data, 0, total)
            }
            fos.flush()
            fos.close()
            bis.close()

            Logger.d("ADownload", "fileSizeInBytes: $fileSizeInBytes")
            Logger.d("ADownload", "totalBytesRead: $totalBytesRead")
            if (emitter.isDisposed) {
                Logger.d("ADownload", "emitter disposed")
                return
            }
            // A byte count that differs from the expected size, for example when the stream ends
            // early, is reported as an error. With an unknown size, any end of stream counts as
            // success.
            if (fileSizeInBytes != -1L && fileSizeInBytes != totalBytesRead) {
                emitter.onError(Throwable("Download canceled"))
                return
            }
            Logger.d("ADownload", "download successfully")
            emitter.onComplete()
        } catch (e: Exception) {
            // Once the subscriber has disposed, failures are not passed on.
            if (!emitter.isDisposed) emitter.onError(e)
        }
    }
}
