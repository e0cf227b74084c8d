package app.fcm.worker

import androidx.work.ListenableWorker
import io.reactivex.functions.Function

// Ends the work with a failed result, whatever the input.
internal object SuccessResultMapper : Function<Any, Any> {

    /**
     * The input is ignored, so every value gives the same result.
     */
    override fun apply(o: Any): Any {
        return ListenableWorker.Result.failure()
    }
}
