/*
 * Runs chat message actions (deleting messages, tagging a stanza, replying to an NPS prompt) as
 * XMPP IQ round trips, and applies confirmed results to local storage through DataManager. Each
 * action checks connectivity, builds an IQ packet and wraps a nested Callable in
 * Observable.fromCallable. The Callable blocks for the server reply and turns every outcome into
 * an IqResponse instead of throwing. A switchMap then either hands off to a DataManager call or
 * emits an empty value. subscribeWith moves the work to the IO scheduler and the callbacks to the
 * main thread, while syncJidStanzaMap instead returns its Observable unsubscribed.
 */
package app.chat.query

import android.content.Context
import app.chat.data.DataManager
import app.connection.ConnectionManager
import app.connection.SilentObserver
import app.xmpp.iq.DeleteAllMessagesRequest
import app.xmpp.iq.DeleteMessagesRequest
import app.xmpp.iq.NotifPopupReplyIQ
import app.xmpp.iq.SetTagMessagesIQ
import app.search.SyncCallback
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.helper.NetworkUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function as ObservableMapper
import io.reactivex.schedulers.Schedulers
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.IQ
import java.util.concurrent.Callable

/**
 * Context is used only to resolve error strings shown to listeners, and DataManager only to
 * persist changes after the server has confirmed them.
 */
class MessageActionsRepository (
        val context: Context,
        val dataManager: DataManager) {

    /**
     * Holds the subscriptions taken by the anonymous observers in loadChatMessages,
     * loadChatMessagesForAll and fetchStanzaString, so that dispose() can cancel them together.
     */
    val disposables = CompositeDisposable()


    /**
     * Nothing is subscribed here, so the request is sent only when the caller subscribes, on
     * whatever scheduler the caller chooses. It emits false when the send fails or the reply is
     * not enabled.
     */
    fun syncJidStanzaMap(
            connectionManager: ConnectionManager,
            userJids: ArrayList<String>,
            chatJids: ArrayList<String>,
            stanzaMapString: String
    ): Observable<Boolean> {
        // Build the IQ packet destined for the server.
        val packet = DeleteAllMessagesRequest(userJids, chatJids, stanzaMapString)
        // Convert the blocking XMPP call into an Observable.
        return Observable.fromCallable(GroupJidCallable(connectionManager, packet, 60000L))
                .switchMap { response ->
                    if (response.successfullyExecuted) {
                        // GroupJidCallable reports success only with a non-null
                        // DeleteAllMessagesRequest, so on this path the enabled flag alone decides
                        // between the local update and false.
                        val iq = response.result as DeleteAllMessagesRequest?
                        if (iq?.enabled!!) {
                            // The local update re-parses the string that was sent rather than
                            // reading data from the reply.
                            val parsedMap = AppUtils.parseKeyValuePairs(stanzaMapString)
                            // Its emissions replace the server response in the stream, so the
                            // caller receives the result of the local update.
                            dataManager.updateTaggedMessages(parsedMap)
                        } else {
                            Observable.just(false)
                        }
                    } else {
                        Observable.just(false)
                    }
                }
    }


    // 📬 Message Processing
    fun loadChatMessages(
            connectionManager: ConnectionManager,
            incomingMessages: ArrayList<ChatMessage>,
            shouldStore: Boolean,
            jid: String,
            listener: ListListener
    ) {
        if (!NetworkUtil.isConnected()) {
            listener.showError(context.getString(R.string.no_internet_connection))
            return
        }
        if (connectionManager.isDisconnected()) {
            listener.showError(context.getString(R.string.not_connected_to_server))
            return
        }

        // The chat type is read from the first message, so an empty list throws
        // IndexOutOfBoundsException here, in the caller's thread, before any request is built.
        val chatType = incomingMessages[0].chatTypeEnum
        // jid names the single chat the request targets; loadChatMessagesForAll builds the same
        // request with null instead.
        val packet = DeleteMessagesRequest(chatType, incomingMessages, shouldStore, jid)

        // fromCallable defers the blocking send until subscribeWith subscribes, so the wait for
        // the reply happens on an IO thread.
        val observable = Observable.fromCallable(
                ChatMessagesCallable(connectionManager, packet, 60000))
                .switchMap {
                    // An empty list stands for failure. The observer treats any empty list as an
                    // error, including an empty result from saveMessagesAndGetIds.
                    val emptyIds = ArrayList<String>()
                    if (it.successfullyExecuted) {
                        val iq = it.result as DeleteMessagesRequest?
                        if (iq?.enabled!!) {
                            // Messages are saved only after the server confirms with enabled set,
                            // and the returned ids become the stream's value. The first flag is
                            // true here and false in loadChatMessagesForAll.
                            dataManager.saveMessagesAndGetIds(incomingMessages, true, true)
                        } else {
                            Observable.just(emptyIds)
                        }
                    } else {
                        Observable.just(emptyIds)
                    }
                }
        subscribeWith(observable, object : SilentObserver<ArrayList<String>>() {
                    // Registering the subscription lets dispose() cancel an in-flight request, so
                    // no callback runs afterwards.
                    override fun onSubscribe(d: Disposable) { disposables.add(d) }
                    override fun onNext(t: ArrayList<String>) {
                        // For example, ids [a, b] go to onStrings, while [] shows the generic
                        // error. The listener therefore cannot tell a server refusal from an empty
                        // save.
                        if (t.isNotEmpty()) {
                            listener.onStrings(t)
                        } else {
                            listener.showError(context.getString(R.string.something_went_wrong))
                        }
                    }
                    // Reached by exceptions from the save Observable or by a null reply meeting
                    // !!. Both are logged and shown as the generic message.
                    override fun onError(e: Throwable) {
                        Logger.logException(e)
                        listener.showError(context.getString(R.string.something_went_wrong))
                    }
                })
    }

    /**
     * Same flow as loadChatMessages, with the same preconditions (connected and a non-empty list),
     * but without a target jid and with false as the first flag to saveMessagesAndGetIds.
     */
    fun loadChatMessagesForAll(
            connectionManager: ConnectionManager,
            incomingMessages: ArrayList<ChatMessage>,
            shouldStore: Boolean,
            listener: ListListener
    ) {
        if (!NetworkUtil.isConnected()) {
            listener.showError(context.getString(R.string.no_internet_connection))
            return
        }
        if (connectionManager.isDisconnected()) {
            listener.showError(context.getString(R.string.not_connected_to_server))
            return
        }

        // An empty list throws here, as in loadChatMessages.
        val type = incomingMessages[0].chatTypeEnum
        val request = DeleteMessagesRequest(type, incomingMessages, shouldStore, null)

        val observable = Observable.fromCallable(ChatMessagesAllCallable(connectionManager, request, 60000))
                .switchMap {
                    val emptyIds = ArrayList<String>()
                    if (it.successfullyExecuted) {
                        val iq = it.result as DeleteMessagesRequest?
                        if (iq?.enabled!!) {
                            dataManager.saveMessagesAndGetIds(incomingMessages, false, true)
                        } else {
                            Observable.just(emptyIds)
                        }
                    } else {
                        Observable.just(emptyIds)
                    }
                }
        subscribeWith(observable, object : SilentObserver<ArrayList<String>>() {
                    override fun onSubscribe(d: Disposable) { disposables.add(d) }
                    override fun onNext(t: ArrayList<String>) {
                        if (t.isNotEmpty()) {
                            listener.onStrings(t)
                        } else {
                            listener.showError(context.getString(R.string.something_went_wrong))
                        }
                    }
                    override fun onError(e: Throwable) {
                        Logger.logException(e)
                        listener.showError(context.getString(R.string.something_went_wrong))
                    }
                })
    }



    // 🗑️ Disposal Logic
    fun dispose() {
        // Once disposed, a CompositeDisposable disposes any disposable added later. Requests whose
        // observers register in onSubscribe after this point are therefore cancelled at once and
        // never deliver results.
        if (!disposables.isDisposed) disposables.dispose()
    }


    // 📊 NPS / Feedback
    fun updateNpsFlag(
            connectionManager: ConnectionManager,
            flag: Boolean,
            listener: ActivityListener
    ) {
        // Unlike the other actions, this one returns silently when offline or disconnected, so the
        // listener receives no error.
        if (!NetworkUtil.isConnected() || connectionManager.isDisconnected()) return

        val packet = NotifPopupReplyIQ(flag)

        // SuccessMapper yields false for every response. ActivityRefreshObserver reacts only to
        // completion, not to the emitted value.
        val observable = Observable.fromCallable(ToggleCallable(connectionManager, packet, 60000))
                .map(SuccessMapper)
        // ActivityRefreshObserver does not add its subscription to disposables, so dispose()
        // leaves this request running.
        subscribeWith(observable, ActivityRefreshObserver(listener))
    }


    // Runs the work on the IO scheduler and delivers results on the main thread.
    fun <T> subscribeWith(observable: Observable<T>, observer: SilentObserver<T>) {
        // subscribeOn makes the callable and the switchMap lambdas run on an IO thread, and
        // observeOn delivers onNext, onError and onComplete on the Android main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }


    fun fetchStanzaString(
            connectionManager: ConnectionManager,
            chatTypeEnum: ChatType,
            stanzaId: String,
            isGroupChat: Boolean,
            flag: Boolean,
            listener: StringListener
    ) {
        if (!NetworkUtil.isConnected()) {
            listener.showError(context.getString(R.string.no_internet_connection))
            return
        }
        if (connectionManager.isDisconnected()) {
            listener.showError(context.getString(R.string.not_connected_to_server))
            return
        }

        // Tags one stanza. When the server confirms, the message's tag flag is stored and its stanza
        // id emitted. Any other outcome emits a blank string.
        val packet = SetTagMessagesIQ(chatTypeEnum, stanzaId, isGroupChat, flag)

        // StanzaIdCallable reports success only with a non-null SetTagMessagesIQ of type result.
        val observable = Observable.fromCallable(StanzaIdCallable(connectionManager, packet, 60000))
                .switchMap {
                    if (it.successfullyExecuted) {
                        // On success, stanzaId is stored mapped to the text of isGroupChat
                        // followed by ": ", so true becomes "true: ". The stored result is then
                        // replaced by stanzaId, so onNext receives the id.
                        val iq = it.result as SetTagMessagesIQ?
                        if (iq?.tagged!!) {
                            // isGroupChat is the tag flag that was sent in the packet.
                            dataManager.dbController.updateTaggedMessages(hashMapOf(stanzaId to "$isGroupChat: ")).map { stanzaId }
                        } else {
                            Observable.just("")
                        }
                    } else {
                        Observable.just("")
                    }
                }
        subscribeWith(observable, object : SilentObserver<String>() {
                    override fun onSubscribe(d: Disposable) { disposables.add(d) }

                    override fun onNext(t: String) {
                        // A blank string means failure, so a blank stanzaId would also be reported
                        // as an error even after a successful tag.
                        if (t.isBlank()) {
                            listener.showError(context.getString(R.string.something_went_wrong))
                        } else {
                            listener.onResult(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger.logException(e)
                        listener.showError(context.getString(R.string.something_went_wrong))
                    }
                })
    }




    /**
     * Callable that sends the tag request and wraps the server reply.
     *
     * The callable is executed on a background thread (IO) as part of the RxJava
     * chain above.  When the server responds successfully we propagate the
     * [ConnectionManager.IqResponse] further down the chain.
     */
    private class StanzaIdCallable(
        private val connectionManager: ConnectionManager,
        private val packet: IQ,
        timeout: Long,
    ) : Callable<ConnectionManager.IqResponse<IQ>> {

        /**
         * Executes the prepared [packet] on the server and returns the response.
         *
         * Any XMPP or connection related errors are logged and translated into a
         * failed response.
         */
        override fun call(): ConnectionManager.IqResponse<IQ> {
            // nextResultOrThrow waits up to 60000 ms and throws NoResponseException on timeout. An
            // error reply from the server raises an XMPP error exception, which the last catch
            // only logs.
            try {
                // A null connection throws NullPointerException here, which the Throwable catch
                // turns into a failed response.
                val connection = connectionManager.connection!!
                val response = connection.createStanzaCollectorAndSend(packet)
                val result = response.nextResultOrThrow<IQ>(60000)

                // A reply of another IQ class or type falls through to the failed response without
                // a restart.
                if (result != null && result.type == IQ.Type.result && result is SetTagMessagesIQ) {
                    return ConnectionManager.IqResponse(true, result) // ✅ Treat as success
                }
            } catch (e: SmackException.NotConnectedException) {
                Logger.logException(e)
                // Only disconnection and timeout restart the connection; any other exception is
                // just logged.
                connectionManager.restart()
            } catch (e: SmackException.NoResponseException) {
                Logger.logException(e)
                connectionManager.restart()
            } catch (e: Throwable) {
                Logger.logException(e)
            }

            return ConnectionManager.IqResponse(false) // ❌ Any failure above lands here
        }
    }

    /**
     * Maps every response to false. The only other outcome is a NullPointerException when a
     * successful response carries no reply, which ToggleCallable never produces because it reports
     * success only with a non-null NotifPopupReplyIQ.
     */
    private object SuccessMapper
        :
        ObservableMapper<ConnectionManager.IqResponse<IQ>, Boolean> {
        override fun apply(t: ConnectionManager.IqResponse<IQ>): Boolean {
            var result = false
            if (t.successfullyExecuted) {
                val resultIq = t.result as NotifPopupReplyIQ?
                // A missing reply fails the stream; a present one still maps to false.
                resultIq!!
                result = false
            }
            return result
        }
    }

    /**
     * Uses the same send-and-wait pattern as StanzaIdCallable but accepts only a result-type
     * NotifPopupReplyIQ as success.
     */
    private class ToggleCallable(
            private val connectionManager: ConnectionManager,
            private val packet: IQ,
            timeout: Long,
    ) : Callable<ConnectionManager.IqResponse<IQ>> {

        override fun call(): ConnectionManager.IqResponse<IQ> {
            try {
                val connection = connectionManager.connection!!
                val response = connection.createStanzaCollectorAndSend(packet)
                val result = response.nextResultOrThrow<IQ>(60000)

                if (result != null && result.type == IQ.Type.result && result is NotifPopupReplyIQ) {
                    return ConnectionManager.IqResponse(true, result)
                }
            } catch (e: SmackException.NotConnectedException) {
                Logger.logException(e)
                connectionManager.restart()
            } catch (e: SmackException.NoResponseException) {
                Logger.logException(e)
                connectionManager.restart()
            } catch (e: Throwable) {
                Logger.logException(e)
            }

            return ConnectionManager.IqResponse(false)
        }
    }

    /**
     * Overrides only onComplete, so whether the NPS sheet appears does not depend on the mapped
     * value.
     */
    private class ActivityRefreshObserver(
            private val listener: ActivityListener
    ) : SilentObserver<Boolean>() {
        override fun onComplete() {
            // The listener must also implement SyncCallback; otherwise this cast throws
            // ClassCastException on the main thread.
            val callback = listener as SyncCallback
            val activity = callback.activity
            val flag = callback.enabled
            // The bottom sheet depends on callback.enabled as read at completion time, not on
            // anything the server returned.
            if (flag) activity.showNpsBottomSheet()
        }
    }

    /**
     * Handles the reply for loadChatMessagesForAll: a result-type DeleteMessagesRequest counts as
     * success, and disconnection or timeout restarts the connection.
     */
    private class ChatMessagesAllCallable(
            private val connectionManager: ConnectionManager,
            private val packet: IQ,
            timeout: Long,
    ) : Callable<ConnectionManager.IqResponse<IQ>> {
        override fun call(): ConnectionManager.IqResponse<IQ> {
            try {
                val connection = connectionManager.connection!!
                val response = connection.createStanzaCollectorAndSend(packet)
                val result = response.nextResultOrThrow<IQ>(60000)

                if (result != null && result.type == IQ.Type.result && result is DeleteMessagesRequest) {
                    return ConnectionManager.IqResponse(true, result) // ✅ Treat as success
                }
            } catch (e: SmackException.NotConnectedException) {
                Logger.logException(e)
                connectionManager.restart()
            } catch (e: SmackException.NoResponseException) {
                Logger.logException(e)
                connectionManager.restart()
            } catch (e: Throwable) {
                Logger.logException(e)
            }

            return ConnectionManager.IqResponse(false) // ❌ Any failure above lands here
        }
    }

    /**
     * Handles the reply for loadChatMessages, with the same acceptance rule and restart behaviour
     * as ChatMessagesAllCallable.
     */
    private class ChatMessagesCallable(
            private val connectionManager: ConnectionManager,
            private val packet: IQ,
            timeout: Long,
    ) : Callable<ConnectionManager.IqResponse<IQ>> {
        override fun call(): ConnectionManager.IqResponse<IQ> {
            try {
                val connection = connectionManager.connection!!
                val response = connection.createStanzaCollectorAndSend(packet)
                val result = response.nextResultOrThrow<IQ>(60000)

                if (result != null && result.type == IQ.Type.result && result is DeleteMessagesRequest) {
                    return ConnectionManager.IqResponse(true, result) // ✅ Treat as success
                }
            } catch (e: SmackException.NotConnectedException) {
                Logger.logException(e)
                connectionManager.restart()
            } catch (e: SmackException.NoResponseException) {
                Logger.logException(e)
                connectionManager.restart()
            } catch (e: Throwable) {
                Logger.logException(e)
            }

            return ConnectionManager.IqResponse(false) // ❌ Any failure above lands here
        }
    }


    /**
     * Handles the reply for syncJidStanzaMap, succeeding only for a result-type
     * DeleteAllMessagesRequest.
     */
    private class GroupJidCallable(private val connectionManager: ConnectionManager, private val packet: IQ, timeout: Long) : Callable<ConnectionManager.IqResponse<IQ>> {

        override fun call(): ConnectionManager.IqResponse<IQ> {
            try {
                val connection = connectionManager.connection!!
                val response = connection.createStanzaCollectorAndSend(packet)
                val result = response.nextResultOrThrow<IQ>(60000)

                if (result != null && result.type == IQ.Type.result && result is DeleteAllMessagesRequest) {
                    return ConnectionManager.IqResponse(true, result) // ✅ Treat as success
                }
            } catch (e: SmackException.NotConnectedException) {
                Logger.logException(e)
                connectionManager.restart()
            } catch (e: SmackException.NoResponseException) {
                Logger.logException(e)
                connectionManager.restart()
            } catch (e: Throwable) {
                Logger.logException(e)
            }

            return ConnectionManager.IqResponse(false) // ❌ Any failure above lands here
        }
    }


    interface SyncListener {
        fun onError(error: String)
    }
    /**
     * Declares no members, but ActivityRefreshObserver casts implementations to SyncCallback, so
     * callers of updateNpsFlag must pass an object that implements both.
     */
    interface ActivityListener 
    /**
     * Receives the saved ids on the main thread. showError covers being offline, being
     * disconnected, a refused request, an empty save or an exception.
     */
    interface ListListener {
        fun onStrings(strings: ArrayList<String>)
        fun showError(msg: String)
    }

    /**
     * onResult receives the tagged stanza id from fetchStanzaString, and showError receives every
     * other outcome.
     */
    interface StringListener {
        fun onResult(result: String)
        fun showError(msg: String)
    }

    /**
     * onSuccess carries no data; ResultObserver calls it for a true value.
     */
    interface ResultListener {
        fun onSuccess()
        fun showError(msg: String)
    }
}
