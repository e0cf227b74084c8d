/*
 * Saves a message's fame record and links the message to it by storing the saver's result as the
 * message's fameId.
 */
package app.chat.query

import app.prefs.AppPrefs
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.DaoSession
import com.norsalor.altmessenger.data.entity.MessageFame
import io.reactivex.Observable

class MessageAppreciationRepository constructor(
    val daoSession: DaoSession,
    val appPreferences: AppPrefs
) : FameRepository {

    override fun saveMessageFame(chatMessage: ChatMessage, messagFame: MessageFame): Observable<Long> {
        return Observable.fromCallable(MessageFameSaver(this, messagFame))
            .map {
                // A non-positive result from the saver emits -1 and leaves the message alone.
                // Otherwise the value emitted is the row id returned by insertOrReplace.
                return@map if (it <= 0) -1L else {
                    chatMessage.fameId = it
                    daoSession.chatMessageDao.insertOrReplace(chatMessage)
                }
            }
    }

}
