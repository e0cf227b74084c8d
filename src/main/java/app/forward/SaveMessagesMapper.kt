/*
 * Mapper that casts the built message list from Any and returns the observable of ids from
 * dataManager.insertMessages.
 */
package app.forward

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.Observable
import io.reactivex.functions.Function

class SaveMessagesMapper(private val presenter: ForwardPresenter) : Function<Any, Observable<ArrayList<Long>>> {

    override fun apply(o: Any): Observable<ArrayList<Long>> {
        return presenter.dataManager.insertMessages(o as ArrayList<ChatMessage>)
    }

}
