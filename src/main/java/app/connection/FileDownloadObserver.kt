/*
 * Finishes a bot message's file download by marking it downloaded at filePath, saving it and
 * notifying listeners, then starts the next download from the shared queue. The first element of
 * the pair must be a BotMessage. onNext only logs and notifies for emitted BotMessages, without
 * writing to the database.
 */
package app.connection

import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.enums.FileStatus
import app.util.Logger
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * updating specific file's downloaded status to db and notifying it
 * @param filePath path of the downloaded file
 * @param queue queue of the files which are still to be downloaded
 */
class FileDownloadObserver(private val connectionManager: ConnectionManager, private val pair: Pair<*, *>,
                           private val filePath: String,
                           private val queue: ConcurrentLinkedQueue<*>) : SilentDisposableObserver<Any>() {
    /**
     * Progress is reset to 0 and status to NONE so that the saved message shows a finished file
     * rather than a running download.
     */
    public override fun onComplete() {
        (pair.first as BotMessage).progressPercentage = 0
        (pair.first as BotMessage).setIsFileDownloaded(true)
        (pair.first as BotMessage).setFileStatus(FileStatus.NONE)
        (pair.first as BotMessage).downloadedFilePath = filePath
        connectionManager.subscribeConsumer(connectionManager.dataManager.updateMessage(pair.first as BotMessage), object : SilentDisposableObserver<Any>() {
            public override fun onNext(o: Any) {
                val botMessage: BotMessage = o as BotMessage
                Logger.info("ConnectionManager", "After download - " + botMessage.downloadedFilePath + " -- " + botMessage.isFileDownloaded() + " -- " + botMessage.progressPercentage)
                ConnectionManager.notifyBotMessage(connectionManager, botMessage)
                // The queue resumes only after the update has been saved, so downloads run one
                // after another, and an empty queue ends the chain.
                if (!queue.isEmpty()) {
                    // continue with the files left in the queue
                    connectionManager.downloadBotMessageFiles(queue as ConcurrentLinkedQueue<Pair<BotMessage, String>>)
                }
            }
        })
    }

    public override fun onNext(o: Any) {
        val botMessage: BotMessage = o as BotMessage
        Logger.info("ConnectionManager", "After download - " + botMessage.downloadedFilePath + " -- " + botMessage.isFileDownloaded() + " -- " + botMessage.progressPercentage)
        ConnectionManager.notifyBotMessage(connectionManager, botMessage)
    }
}
