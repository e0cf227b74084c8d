package app.messenger.core.ui.preview.gallery

import android.content.Context
import app.chat.data.DataManager
import app.chat.query.MessageActionsRepository
import app.search.BasePresenter
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage

/**
 * dataManager and messageStore must be assigned before start, or the lateinit access throws.
 * tagManager is created in start.
 */
class GalleryPreviewPresenter(val context: Context) : BasePresenter<GalleryPreviewView>() {
    lateinit var dataManager: DataManager
    lateinit var messageStore: DataManager
    lateinit var tagManager: MessageActionsRepository

    fun start() {
        tagManager = MessageActionsRepository(context, dataManager)
    }

    fun stop() {
        disposeUpdate()
    }

    fun destroy() {
        tagManager.dispose()
        clearDisposables()
    }

    /**
     * forEveryone deletes on the server for all members; otherwise the messages are deleted for
     * the current user only.
     */
    fun deleteMessages(messages: ArrayList<ChatMessage>, forEveryone: Boolean) {
        if (messages.size > 0) {
            if (forEveryone) {
                tagManager.loadChatMessages(
                    ApplicationLoader.connectionManager,
                    messages,
                    false,
                    view.getOthersJid()!!,
                    GalleryDeleteResult(this, true)
                )
            } else {
                tagManager.loadChatMessagesForAll(
                    ApplicationLoader.connectionManager,
                    messages,
                    false,
                    GalleryDeleteResult(this)
                )
            }
        }
    }
}
