/*
 * Declares one operation that stores a MessageFame for a ChatMessage and emits a Long through an
 * Observable.
 */
package app.chat.query

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFame
import io.reactivex.Observable

interface FameRepository {

    fun saveMessageFame(messageEntity: ChatMessage, messageFame: MessageFame): Observable<Long>

}
