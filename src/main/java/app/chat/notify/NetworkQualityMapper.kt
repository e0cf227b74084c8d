/*
 * Reads a response body to the end, measures the time since NetworkQuality.startTime, and grades
 * that rate into a ConnectionQuality band. startTime must be set just before the request starts,
 * because everything elapsed since then counts as transfer time.
 */
package app.chat.notify

import app.util.Logger
import io.reactivex.functions.Function
import com.norsalor.altmessenger.utilities.NetworkQuality
import com.norsalor.altmessenger.utilities.NetworkQuality.ConnectionQuality
import okhttp3.ResponseBody
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import kotlin.math.floor
import kotlin.math.roundToInt

object NetworkQualityMapper : Function<ResponseBody, NetworkQuality.ConnectionQuality> {
    override fun apply(response: ResponseBody): NetworkQuality.ConnectionQuality {
        val input = BufferedInputStream(response.byteStream(), 2048)

        input.use {
            val baos = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            while (input.read(buffer) != -1) {
                baos.write(buffer)
            }
            val delay = System.currentTimeMillis() - NetworkQuality.startTime
            // The numerator is fixed at 1024, so the rate depends only on elapsed time and not on
            // the bytes read. For example, 2000 ms gives 1024 / 2.0 = 512, which is AVERAGE. A
            // delay of 0 ms divides to Infinity, which roundToInt turns into Int.MAX_VALUE, giving
            // BEST.
            val kilobytePerSec = (1024 / (floor(delay.toDouble()) / 1000)).roundToInt()

            Logger.debug("NetworkQuality", "kilobytePerSec: $kilobytePerSec")

            return when {
                // The boundaries are inclusive. For example, 6800 ms gives 1024 / 6.8 ≈ 150.6,
                // which rounds to 151 and lands in AVERAGE, not POOR.
                kilobytePerSec <= 150 -> {
                    Logger.debug("NetworkQuality", "POOR")
                    ConnectionQuality.POOR
                }
                kilobytePerSec in 151..550 -> {
                    Logger.debug("NetworkQuality", "AVERAGE")
                    ConnectionQuality.AVERAGE
                }
                kilobytePerSec in 551..2000 -> {
                    Logger.debug("NetworkQuality", "GOOD")
                    ConnectionQuality.GOOD
                }
                // For example, 400 ms gives 1024 / 0.4 = 2560, which is BEST.
                kilobytePerSec > 2000 -> {
                    Logger.debug("NetworkQuality", "BEST")
                    ConnectionQuality.BEST
                }
                else -> {
                    ConnectionQuality.UNKNOWN
                }
            }
        }

    }
}
