/*
 * Consumer that passes every error it receives to Logger.logError.
 */
package app.upload

import app.util.Logger
import io.reactivex.functions.Consumer

object ThrowableLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.logError(t)
    }
}
