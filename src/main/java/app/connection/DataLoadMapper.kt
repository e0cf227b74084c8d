package app.connection

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.Observable
import io.reactivex.functions.Function

class DataLoadMapper(
    private val manager: SendPacketManager
) : Function<Boolean, Observable<ArrayList<ChatMessage>>> {

    /**
     * The fetched flag is ignored; the outgoing messages still unsent are loaded either way.
     */
    override fun apply(fetched: Boolean): Observable<ArrayList<ChatMessage>> {
        return manager.dataManager.getUnsentMessages()
    }
}
