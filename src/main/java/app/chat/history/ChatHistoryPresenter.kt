/*
 * Sends a mute or unmute request for a set of chat histories, then records the result locally and
 * reports it to a ChatHistoryView. updateMuteStatus splits the chats into one-to-one and group JID
 * lists, posts them through DataManager, reads the mute-until timestamp from the reply and, only
 * on success, chains a call to markContactsRead before the observer updates the view. addListeners
 * and removeListeners attach and detach the observers on the AppEvents subjects. dataManager is
 * lateinit and must be assigned before either updateMuteStatus or addListeners runs.
 */
package app.chat.history

import android.content.Context
import android.text.TextUtils
import app.chat.data.DataManager
import app.chat.query.MessageActionsRepository
import app.config.UserConfigManager
import app.connection.AppEvents
import app.model.ReqMute
import app.model.ResMute
import app.search.BasePresenter
import app.api.response.ApiResponse
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.dashboard.HowLong
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref
import retrofit2.Response
import java.util.ArrayList

class ChatHistoryPresenter(val context: Context) : BasePresenter<ChatHistoryView>() {

    var historyDisposable: Disposable? = null
    var subscriptionDisposable: Disposable? = null
    var eventDisposable: Disposable? = null
    var chatHistoryLoader: MessageActionsRepository? = null

    lateinit var dataManager: DataManager

    /**
     * Requires UserConfigManager.jid to be non-null, and every one-to-one or group history to have
     * a non-null jid, or the !! operators throw. An empty list only hides loading, and no network
     * only shows a toast.
     */
    fun updateMuteStatus(chatHistories: ArrayList<ChatHistory>, howLong: HowLong, mute: Boolean) {
        if (chatHistories.isEmpty()) {
            view.hideLoading()
            return
        }
        if (!NetworkUtil.isConnected()) {
            view.showToast(context.getString(R.string.no_internet_connection))
            return
        }
        view.hideLoading()
        view.showProgress()
        val individualJids = ArrayList<String>()
        val groupJids = ArrayList<String>()
        chatHistories.forEach {
            // Chats of any other ChatType go into neither list, so they are left out of the
            // request.
            if (it.chatType === ChatType.ONE_TO_ONE) {
                individualJids.add(it.jid!!)
            } else if (it.chatType === ChatType.GROUP) {
                groupJids.add(it.jid!!)
            }
        }

        // For example, one-to-one chats "a" and "b" plus group "g" give individual "a,b" and group
        // "g", with the mute flag sent as 1 or 0.
        val reqMute = ReqMute(
            UserConfigManager.jid!!,
            TextUtils.join(",", individualJids),
            TextUtils.join(",", groupJids),
            if (mute) 1 else 0,
            howLong.value
        )
        // A LongRef lets the map lambda and onNext share the mute-until timestamp; it stays 0
        // unless a valid ResMute arrives.
        val unmuteTime = Ref.LongRef()
        unmuteTime.element = 0L
        subscribeAsync(dataManager.markMuteOrUnmute(dataManager.versionCode, reqMute)
            .map { r: Response<*> ->
                var success = false
                // Success needs all of these: an HTTP 2xx reply, a non-null ApiResponse reporting
                // isSuccess, and non-null ResMute data.
                if (r.isSuccessful) {
                    val response = r.body() as ApiResponse<*>?
                    if ((response != null) && response.isSuccess) {
                        (response.getResponseData() as ResMute?)?.let {
                            unmuteTime.element = it.muteUntilTs
                            success = true
                        }
                    }
                }
                success
            }
            .switchMap { t ->
                if (t) {
                    // This mutates the list that onNext later passes to showSelection, so the view
                    // receives both individual and group JIDs after a success.
                    individualJids.addAll(groupJids)
                    return@switchMap dataManager.markContactsRead(individualJids, unmuteTime.element)
                } else {
                    // A failure emits false without touching local data, so onNext shows the
                    // generic error toast.
                    return@switchMap Observable.just(t)
                }
            }, object : BaseObserver<Any>(this) {
            override fun onError(e: Throwable) {
                Logger.logException(e)
                view.hideProgress()
            }

            override fun onNext(t: Any) {
                // The cast assumes every emitted value is a Boolean, including whatever
                // markContactsRead emits; any other type throws here.
                val success = t as Boolean

                view.hideProgress()
                if (success) {
                    if (mute) {
                        view.showToast(context.getString(R.string.notifications_muted))
                    } else {
                        view.showToast(context.getString(R.string.notifications_unmuted))
                    }
                    view.showSelection(individualJids, unmuteTime.element)
                } else {
                    view.showToast(context.getString(R.string.something_went_wrong))
                }
            }
        })
    }

    /**
     * The loader is created only on the first call. After that, the three observers are subscribed
     * to the ready, composing-message and login subjects.
     */
    fun addListeners() {
        if (chatHistoryLoader == null) {
            chatHistoryLoader = MessageActionsRepository(context, dataManager)
        }
        //add listener
        Logger.d(TAG, "addLoadChatHistoryListener()")
        Logger.d(TAG, "removeLoadChatHistoryListener()")
        dispose(historyDisposable)

        subscribeAsync(AppEvents.readySubject, ChatHistoryLoadObserver(this, this))

        subscriptionDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        subscribeAsync(AppEvents.composingMessageSubject, ChatMessageObserver(this, this))

        dispose(eventDisposable)
        subscribeAsync(AppEvents.loginSubject, MuteObserver(this, this))
    }

    /**
     * Disposes the loader and any held subscriptions, then calls the base class's disposeUpdate.
     */
    fun removeListeners() {
        chatHistoryLoader?.dispose()

        Logger.d(TAG, "removeLoadChatHistoryListener()")
        dispose(historyDisposable)
        subscriptionDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        dispose(eventDisposable)
        super.disposeUpdate()
    }

    companion object {
        private val TAG = ChatHistoryPresenter::class.java.simpleName
    }
}
