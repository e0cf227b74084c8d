/*
 * Measures connection speed as a Function that reads a whole ResponseBody and maps the elapsed
 * time to a ConnectionQuality bucket.
 */
package app.upload

import app.util.Logger
import com.norsalor.altmessenger.upload.UploadService
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import kotlin.math.floor
import kotlin.math.roundToInt

class ConnectionQualityProbe(private val uploadService: UploadService) : Function<ResponseBody, UploadService.ConnectionQuality> {
    override fun apply(responseBody: ResponseBody): UploadService.ConnectionQuality {
        return BufferedInputStream(responseBody.byteStream(), 2048).use { bis ->
            val buffer = ByteArrayOutputStream()
            val data = ByteArray(1024)
            // Drain the whole response; only the elapsed time matters
            while (bis.read(data) != -1) {
                buffer.write(data)
            }
            // The time is counted from uploadService.lastNetworkCheck, so the caller must set it
            // just before the request for the reading to mean anything.
            val timeTakenTillNow = System.currentTimeMillis() - uploadService.lastNetworkCheck
            // The rate is 1024 divided by the seconds taken. For example, 2000 ms gives 2.0 s, and
            // 1024 / 2.0 = 512, which is AVERAGE. Zero elapsed time gives Infinity, which
            // roundToInt turns into Int.MAX_VALUE.
            val t = (floor(timeTakenTillNow.toDouble()) / 1000).let {
                1024 / it
            }.roundToInt()
            when {
                t <= 150 -> {
                    Logger.d("UploadService", "POOR")
                    UploadService.ConnectionQuality.POOR
                }
                t in 151..550 -> {
                    Logger.d("UploadService", "AVERAGE")
                    UploadService.ConnectionQuality.AVERAGE
                }
                t in 551..2000 -> {
                    Logger.d("UploadService", "GOOD")
                    UploadService.ConnectionQuality.GOOD
                }
                else -> {
                    UploadService.ConnectionQuality.UNKNOWN
                }
            }
        }
    }
}
