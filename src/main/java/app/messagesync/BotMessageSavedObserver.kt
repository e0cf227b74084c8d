/*
 * After a downloaded bot message is saved, pushes it to the sync manager. If more items wait in
 * the download observer's queue, it drains them.
 */
package app.messagesync

import app.connection.SilentDisposableObserver
import com.norsalor.altmessenger.data.entity.BotMessage

class BotMessageSavedObserver(
    private val downloadObserver: BotDownloadObserver
) : SilentDisposableObserver<BotMessage>() {

    override fun onNext(botMessage: BotMessage) {
        downloadObserver.syncDataManager.updateBotMessage(botMessage)
        if(downloadObserver.queue.isNotEmpty()) {
            downloadObserver.syncDataManager.drainDownloadQueue(downloadObserver.queue)
        }
    }
}
