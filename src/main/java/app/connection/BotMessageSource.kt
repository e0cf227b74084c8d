package app.connection

import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaFileData
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * What BotMessageObserver works with: the connection manager that notifies and downloads, and
 * the queue of bot messages whose media files are still to be saved.
 */
class BotMessageSource(
    val connectionManager: ConnectionManager,
    val messages: ConcurrentLinkedQueue<Pair<BotMessage, DraravoMediaFileData>>
)
