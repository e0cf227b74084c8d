/*
 * Observer that adds new file and voice messages to the service's pending queue and then asks the
 * service to start the next upload.
 */
package app.upload

import app.connection.SilentDisposableObserver
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.upload.UploadService

class UploadMessagesObserver(private val uploadService: UploadService) : SilentDisposableObserver<ArrayList<ChatMessage>>() {
    override fun onNext(t: ArrayList<ChatMessage>) {
        if (t.isNotEmpty()) {
            // Queue file and voice messages that are not pending yet
            t.forEach { chatMessage ->
                if (chatMessage.messageTypeEnum == MessageType.FILE ||
                    chatMessage.messageTypeEnum == MessageType.VOICE_RECORDING
                ) {
                    // Messages without a messageFile are skipped. The contains check uses
                    // ChatMessage equality to stop duplicates.
                    if (chatMessage.messageFile != null && !uploadService.pendingMessages.contains(chatMessage))
                        uploadService.pendingMessages.add(chatMessage)
                }
            }
        }
        // This runs even for an empty list, so every emission gives startNewUpload a chance to
        // run.
        uploadService.startNewUpload()
    }
}
