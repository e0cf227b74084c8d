/*
 * Saves one MessageFame row through the repository's DAO session and returns the id that
 * insertOrReplace reports.
 */
package app.chat.query

import com.norsalor.altmessenger.data.entity.MessageFame
import java.util.concurrent.Callable

class MessageFameSaver(private val repository: MessageAppreciationRepository, private val fame: MessageFame) :
    Callable<Long> {
    override fun call(): Long = repository.daoSession.messageFameDao.insertOrReplace(fame)
}
