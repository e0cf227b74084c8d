/*
 * Streams an HTTP response body into a file as an Observable of progress percentages, appending to
 * any bytes already in the file so a download can resume. It completes only when the byte count
 * matches the expected size and errors with Download canceled otherwise. If disposed, it ends
 * without any terminal event.
 */
package app.bot.presenter

import app.connection.ConnectionManager
import app.util.Logger
import com.norsalor.altmessenger.data.entity.BotMessage
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.ResponseBody
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class FileDownloadSource(private val file: File, private val responseBody: ResponseBody, private val message: BotMessage) : ObservableOnSubscribe<Int> {
    override fun subscribe(emitter: ObservableEmitter<Int>) {
        var `in`: BufferedInputStream? = null
        var out: OutputStream? = null
        try {
            if (emitter.isDisposed) {
                Logger.info("ADownload", "emitter disposed 1")
                return
            }
            val buffer = ByteArray(4096)
            // Starting from the current file length makes the percentages cover the whole file:
            // 1000 bytes on disk plus a 3000-byte body gives 4000, and reading 1000 more reports
            // 50.
            var total: Long = file.length()
            Logger.info("ADownload", "bytesAlreadyRead: $total")
            // An unknown body length of -1 keeps fileSizeInBytes below any real total, so such a
            // download never reaches onComplete.
            val fileSizeInBytes: Long = total + responseBody.contentLength()
            `in` = BufferedInputStream(responseBody.byteStream(), 8192)
            out = FileOutputStream(file, true)
            var timeCount = 1
            var startTime = System.currentTimeMillis()
            // The same offset is added to both the start time and the current time, so only
            // elapsed time drives the throttle.
            if (ConnectionManager.isConfigExpiryValid) {
                startTime = startTime + ConnectionManager.configExpiryMillis
            }

            var count: Int
            while (!emitter.isDisposed) {
                count = `in`.read(buffer)
                if (count == -1) {
                    break
                }
                total += count.toLong()
                val progressPercentage = (100 * total / fileSizeInBytes).toInt()
                var timeStamp = System.currentTimeMillis()
                if (ConnectionManager.isConfigExpiryValid) {
                    timeStamp = timeStamp + ConnectionManager.configExpiryMillis
                }
                // progress is reported at most once per elapsed second since the start
                if (timeStamp - startTime > timeCount * 1000) {
                    if (emitter.isDisposed) {
                        break
                    }
                    emitter.onNext(progressPercentage)
                    // Because timeCount moves one step per emission, a stall makes later chunks
                    // report back to back: after a gap to 5.2 s with timeCount at 2, the next four
                    // chunks each emit until timeCount reaches 6.
                    timeCount = timeCount + 1
                }
                out.write(buffer, 0, count)
            }
            out.flush()
            out.close()
            `in`.close()
            Logger.info("ADownload", "fileSizeInBytes: $fileSizeInBytes")
            Logger.info("ADownload", "totalBytesRead: $total")
            // The path is recorded whenever the file holds more than one byte, complete or not.
            if (total > 1) message.setDownloadedFilePath(file.getAbsolutePath())
            if (emitter.isDisposed) {
                Logger.info("ADownload", "emitter disposed")
                return
            }
            if (fileSizeInBytes == total) {
                Logger.info("ADownload", "download successfully")
                emitter.onComplete()
            } else {
                emitter.onError(Throwable("Download canceled"))
            }
        } catch (e: Exception) {
            // Both streams are closed quietly here, and the error is emitted only while the
            // emitter is not disposed.
            try { out?.close() } catch (ignored: Exception) {}
            try { `in`?.close() } catch (ignored: Exception) {}
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }
}
