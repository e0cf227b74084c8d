/*
 * Wires app-wide event streams to observers built on this presenter, and sends batches of chat
 * messages through a MessageActionsRepository that is created on demand. All five observers are
 * subscribed in the init block, as soon as the presenter is constructed. The jid-list and
 * group-jid streams are subscribed on the io scheduler and delivered on the main thread. Callers
 * must set mediaRepository, then call initMediaLoader, before loadMessages, because both values
 * are dereferenced with !!.
 */
package com.norsalor.altmessenger.ui.media.presenter

import android.content.Context
import app.connection.AppEvents
import app.chat.data.DataManager
import app.chat.query.MessageActionsRepository
import app.search.BasePresenter
import app.media.callbacks.ForwardResultListener
import app.media.callbacks.MediaNamesObserver
import app.media.callbacks.MediaPathsObserver
import app.media.callbacks.StanzaIdsObserver
import app.media.callbacks.TextSendNoNotifyObserver
import app.media.callbacks.TextSendObserver
import app.media.callbacks.UploadResultListener
import app.media.view.MediaView
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MediaPresenter(val context: Context) : BasePresenter<MediaView>() {
    private val logTag = MediaPresenter::class.java.simpleName
    var mediaRepository: DataManager? = null

    var mediaLoader: MessageActionsRepository? = null

    init {
        subscribe(AppEvents.deliveredStanzaSubject, TextSendObserver(this, this))
        subscribe(AppEvents.readStanzaSubject, TextSendNoNotifyObserver(this, this))
        AppEvents.jidListSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MediaNamesObserver(this, this))
        subscribe(
            AppEvents.chatMessageBatchSubject,
            StanzaIdsObserver(
                this,
                this
            )
        )

        AppEvents.groupJidSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MediaPathsObserver(this, this))
    }

    /**
     * The loader is disposed before the base class clears its own disposables. A loader that was
     * never created is skipped.
     */
    override fun clearDisposables() {
        mediaLoader?.dispose()
        super.clearDisposables()
    }

    /**
     * An empty list does nothing. With chat true, the batch is sent to the view's current chat JID
     * and reported to an UploadResultListener. Otherwise it goes through loadChatMessagesForAll
     * and is reported to a ForwardResultListener.
     */
    fun loadMessages(chatMessages: ArrayList<ChatMessage>, chat: Boolean) {
        if (chatMessages.size > 0) {
            if (chat) {
                mediaLoader!!.loadChatMessages(
                    ApplicationLoader.connectionManager,
                    chatMessages,
                    false,
                    view!!.getChatJid(),
                    UploadResultListener(this)
                )
            } else {
                mediaLoader!!.loadChatMessagesForAll(
                    ApplicationLoader.connectionManager,
                    chatMessages,
                    false,
                    ForwardResultListener(this)
                )
            }
        }
    }

    /**
     * Only the first call creates the loader, so repeated calls keep the same instance;
     * mediaRepository must already be assigned.
     */
    fun initMediaLoader() {
        if (mediaLoader == null) {
            mediaLoader = MessageActionsRepository(context, mediaRepository!!)
        }
    }
}
