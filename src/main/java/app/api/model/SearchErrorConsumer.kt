package app.api.model

import app.util.Logger
import io.reactivex.functions.Consumer

/**
 * Logs an error of the search text stream.
 */
class SearchErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.logError(error)
    }

    companion object {
        @JvmField
        val INSTANCE = SearchErrorConsumer()
    }
}
