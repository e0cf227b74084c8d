package app.connection

import io.reactivex.functions.Function

class FetchStepMapper(val manager: ReadStatusSender) :Function<Any,Any> {
        override fun apply(t: Any): Any {
            // Ignores the upstream value; the chain continues with whatever sendSavedReadStatuses
            // returns.
            return manager.sendSavedReadStatuses()
        }
}
