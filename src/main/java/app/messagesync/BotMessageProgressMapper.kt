/*
 * Maps each download percentage to a repository save of the bot message, after updating its
 * progress and status fields on the same shared object.
 */
package app.messagesync

import app.util.Logger
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.enums.FileStatus
import io.reactivex.Observable
import io.reactivex.functions.Function

private const val TAG = "SyncDataManager"

class BotMessageProgressMapper(
    private val syncDataManager: SyncDataManager,
    private val pair: Pair<BotMessage, Int>,
    private val filePath: String
) : Function<Int, @kotlin.jvm.JvmSuppressWildcards Observable<BotMessage>> {

    override fun apply(percentage: Int): Observable<BotMessage> {
        Logger.info(TAG, "downloadBotMessage percentage - $percentage")
        val botMessage = pair.first

        // Exactly 100 counts as finished: progress resets to 0 and the file is marked downloaded.
        // For example, 40 stores 40 with IN_PROGRESS status.
        if (percentage == 100) {
            botMessage.progressPercentage = 0
            botMessage.setIsFileDownloaded(true)
            botMessage.fileStatus = FileStatus.NONE
        } else {
            botMessage.progressPercentage = percentage
            botMessage.fileStatus = FileStatus.IN_PROGRESS
        }

        // The path is written on every tick, including partial ones.
        botMessage.downloadedFilePath = filePath

        // Each percentage triggers its own save of the same mutated message instance.
        return syncDataManager.botMessageRepository.updateMessage(botMessage)
    }
}
