/*
 * Forwards each connection quality value from a reactive stream to the listener. When the stream
 * errors, it logs the error and reports UNKNOWN instead.
 */
package app.chat.notify

import app.connection.SilentDisposableObserver
import app.util.Logger
import com.norsalor.altmessenger.utilities.NetworkQuality

internal class ConnectionQualityObserver(val callback: NetworkQuality.QualityListener) : SilentDisposableObserver<Any>() {
    override fun onError(e: Throwable) {
        Logger.error(e)
        callback.onQualityChanged(NetworkQuality.ConnectionQuality.UNKNOWN)
    }

    override fun onNext(o: Any) {
        // The cast throws ClassCastException if the stream emits anything other than a
        // ConnectionQuality.
        val connectionQuality = o as NetworkQuality.ConnectionQuality
        callback.onQualityChanged(connectionQuality)
    }
}
