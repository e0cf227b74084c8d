package app.connection

import io.reactivex.functions.Function

class ReconnectStepMapper(val manager: ReadStatusSender) : Function<Any,Any> {
        override fun apply(t: Any): Any {
            // Upstream value is ignored; the next step receives the result of
            // sendThreadReadStatuses.
            return manager.sendThreadReadStatuses()
        }
    }
