/*
 * Serves as a process-wide event bus. Each field is an RxJava PublishSubject: producers push
 * values with onNext, either directly or through the post helpers at the bottom, and subscribers
 * get only values emitted after they subscribed, because nothing is buffered or replayed. Java
 * sees fields marked JvmField as plain static fields and reaches the others through getters on the
 * object. ReadyState is the only mutable state kept outside the subjects.
 */
package app.connection

import com.norsalor.altmessenger.axmpp.SingleConnection
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ZIntelligStringified
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.models.config.AppUpdateConfig
import app.config2.EventNotificationConfig
import app.config2.DomainConfig
import app.model.ComposingMessage

import io.reactivex.subjects.PublishSubject

import kotlin.Pair

object AppEvents {

    /**
     * The object itself, under the name callers use (AppEvents.instance).
     */
    @JvmField
    val instance: AppEvents = this

    /**
     * The subjects are not serialized, so under the Rx observer contract no single subject may
     * have onNext called from two threads at once.
     */
    val connectivitySubject = PublishSubject.create<NetworkUtil.ConnectivityStatus>()
    @JvmField
    val refreshSubject = PublishSubject.create<Boolean>()
    @JvmField
    val appUpdateSubject = PublishSubject.create<AppUpdateConfig>()
    val messageEventSubject = PublishSubject.create<EventNotificationConfig>()
    val secondaryEventSubject = PublishSubject.create<DomainConfig>()

    init {
        ChatMessage()
    }

    val chatMessageSubject = PublishSubject.create<ChatMessage>()

    init {
        ChatMessage()
    }

    val pendingChatMessageSubject = PublishSubject.create<ChatMessage>()

    init {
        ArrayList<ChatMessage>()
    }

    val chatMessageListSubject = PublishSubject.create<ArrayList<ChatMessage>>()

    init {
        BotMessage()
    }

    val botMessageSubject = PublishSubject.create<BotMessage>()
    val connectionStateSubject = PublishSubject.create<SingleConnection.State>()
    @JvmField
    val reconnectStateSubject = PublishSubject.create<SingleConnection.State>()
    /**
     * postReadyFlag only ever sends true here, and a subscriber that arrives after that post never
     * receives it.
     */
    val readySubject = PublishSubject.create<Boolean>()
    val jidListSubject = PublishSubject.create<ArrayList<String>>()
    val groupJidSubject = PublishSubject.create<ArrayList<String>>()
    val deliveredStanzaSubject = PublishSubject.create<String>()
    @JvmField
    val readStanzaSubject = PublishSubject.create<String>()
    val composingJidSubject = PublishSubject.create<String>()
    val stopComposingJidSubject = PublishSubject.create<String>()
    val composingMessageSubject = PublishSubject.create<ComposingMessage>()
    val connectedSubject = PublishSubject.create<Boolean>()
    val pairSubject = PublishSubject.create<Pair<String, String>>()
    val loginSubject = PublishSubject.create<Boolean>()
    val logoutSubject = PublishSubject.create<Boolean>()
    val intelligStringSubject = PublishSubject.create<ZIntelligStringified>()
    val historyClearedSubject = PublishSubject.create<Boolean>()
    val refreshChatSubject = PublishSubject.create<Boolean>()
    @JvmField
    val networkRetrySubject = PublishSubject.create<Boolean>()
    val chatMessageBatchSubject = PublishSubject.create<ArrayList<ChatMessage>>()

    /**
     * Remembers whether the ready flag went out; ContactSyncService posts it at most once.
     */
    val readyState = ReadyState()

    /**
     * Volatile makes a write to readyFlagPosted on one thread visible to reads on other threads.
     * postReadyFlag never sets this flag, so whoever posts must also set it.
     */
    class ReadyState {
        @Volatile
        var readyFlagPosted = false

        fun isReadyFlagNotPosted(): Boolean = !readyFlagPosted
    }

    /**
     * Subscribers receive this same list instance, so any later change the caller makes to it is
     * visible to them.
     */
    fun postJidList(jidList: ArrayList<String>) {
        jidListSubject.onNext(jidList)
    }

    fun postGroupJidList(groupJidList: ArrayList<String>) {
        groupJidSubject.onNext(groupJidList)
    }

    fun postReadyFlag() {
        readySubject.onNext(true)
    }

    fun postChatMessageBatch(list: ArrayList<ChatMessage>) {
        chatMessageBatchSubject.onNext(list)
    }

    fun postDeliveredStanzaId(stanzaId: String) {
        deliveredStanzaSubject.onNext(stanzaId)
    }

    fun postReadStanzaId(stanzaId: String) {
        readStanzaSubject.onNext(stanzaId)
    }

    fun postHistoryCleared() {
        historyClearedSubject.onNext(true)
    }

    fun postBotMessage(value: BotMessage) {
        botMessageSubject.onNext(value)
    }
}
