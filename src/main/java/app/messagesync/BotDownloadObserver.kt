/*
 * Handles the result of a bot message file download. Every result first pushes the message to the
 * sync manager as it stands. On success, the message is marked downloaded, its progress is reset
 * and it gets the path from the shared reference. It is then saved through the repository, and
 * BotMessageSavedObserver continues with the download queue.
 */
package app.messagesync

import app.connection.SilentDisposableObserver
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.enums.FileStatus
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.internal.Ref

class BotDownloadObserver(
    val syncDataManager: SyncDataManager,
    private val pair: Pair<BotMessage, Int>,
    private val fileRef: Ref.ObjectRef<String>,
    val queue: ConcurrentLinkedQueue<Any>
) : SilentDisposableObserver<Boolean>() {

    override fun onNext(isDownloaded: Boolean) {
        // This runs before the success check, so a failed download still refreshes the manager's
        // copy.
        syncDataManager.updateBotMessage(pair.first)

        if (isDownloaded) {
            pair.first.let {
                it.progressPercentage = 0
                it.setIsFileDownloaded(true)
                it.fileStatus = FileStatus.NONE
                it.downloadedFilePath = fileRef.element
            }

            syncDataManager.subscribeObserver(
                observable = syncDataManager.botMessageRepository.updateMessage(pair.first),
                observer = BotMessageSavedObserver(this)
            )
        }
    }
}
