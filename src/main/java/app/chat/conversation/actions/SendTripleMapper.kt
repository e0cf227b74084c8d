/*
 * Continues a send chain after the response triple is parsed. On success the captured message is
 * updated in storage and the resulting stanza ids are paired with the triple's message. On failure
 * it emits an empty id list with that message, which PairErrorObserver then shows as text.
 */
package app.chat.conversation.actions

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper
import java.util.ArrayList
import kotlin.Pair
import kotlin.Triple

class SendTripleMapper(
    private val presenter: ChatPresenter,
    private val message: ChatMessage
) : ObservableMapper<Triple<Boolean, String, Any?>, Observable<*>> {

    @Throws(Exception::class)
    override fun apply(stringBooleanPair: Triple<Boolean, String, Any?>): Observable<*> {
        if (stringBooleanPair.first) {
            // The single message is wrapped in a list because updateChatMessages takes a list;
            // both flags are passed as true.
            val messages = ArrayList<ChatMessage>()
            messages.add(message)
            return presenter.dataManager
                .updateChatMessages(messages, true, true)
                .map(StanzaIdsMapper(stringBooleanPair))
        } else {
            // The empty list is what makes PairErrorObserver take its show-message branch.
            return Observable.just(Pair(ArrayList<String>(), stringBooleanPair.second))
        }
    }
}
