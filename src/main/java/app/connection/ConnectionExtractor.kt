package app.connection

import io.reactivex.functions.Function

/**
 * creating a Function which extracts the result flag of a sent IQ
 */
object ConnectionExtractor : Function<Any, Any> {
    override fun apply(o: Any): Any {
        // The input must be a ConnectionManager.IqResponse, or the cast throws.
        return (o as ConnectionManager.IqResponse<*>).successfullyExecuted
    }
}
