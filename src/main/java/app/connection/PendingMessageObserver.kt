/*
 * Re-enqueues unsent messages into the SendPacketManager queue, in list order. Messages of other
 * types are always enqueued. File and voice-recording messages are enqueued only once their
 * MessageFile is marked uploaded.
 */
package app.connection

import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.MessageType

class PendingMessageObserver(private val manager: SendPacketManager)
    : SilentDisposableObserver<ArrayList<ChatMessage>>() {

    override fun onNext(pendingMessages: ArrayList<ChatMessage>) {
        if (pendingMessages.isNotEmpty()) {
            var messageFile: MessageFile?

            for (message in pendingMessages) {
                if (message.messageTypeEnum == MessageType.FILE || message.messageTypeEnum == MessageType.VOICE_RECORDING) {

                    // A file or voice message with no MessageFile, or one not yet uploaded, is
                    // skipped on this pass.
                    if (message.messageFile != null) {
                        messageFile = message.messageFile

                        if (messageFile.isUploaded) {
                            manager.sendQueue.enqueue(message)
                        }
                    }
                } else {
                    manager.sendQueue.enqueue(message)
                }
            }
        }
    }
}
