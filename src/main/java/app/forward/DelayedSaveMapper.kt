package app.forward

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * Saves the messages in the db and delays the result by two seconds.
 */
class DelayedSaveMapper(private val presenter: ForwardPresenter) : Function<Any, Observable<ArrayList<Long>>> {

    override fun apply(o: Any): Observable<ArrayList<Long>> {
        // Only the ArrayList type is checked at runtime. Any other input throws
        // ClassCastException; element types go unchecked.
        return presenter.dataManager.insertMessages(o as ArrayList<ChatMessage>).delay(2, TimeUnit.SECONDS)
    }

}
