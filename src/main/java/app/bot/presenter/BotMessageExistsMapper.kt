/*
 * Decides, inside a switchMap, what a Draravo response becomes once the store has said whether its
 * stanza id is already saved. A duplicate clears the busy state and yields an empty list, so
 * nothing reaches UploadQueueSubscriber. A new id is parsed from the JSON, the parsed messages are
 * stored through insertBotMessages, and that call's result becomes the new source.
 */
package app.bot.presenter

import app.config.UserConfigManager
import app.connection.BotMessageParser
import app.util.Logger
import com.norsalor.altmessenger.data.entity.BotMessage
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function as ObservableMapper
import org.json.JSONException

class BotMessageExistsMapper(
    private val owner: DraravoResponseSubscriber,
    private val json: String?,
    private val timeStamp: Long,
    private val stanzaId: String
) : ObservableMapper<Any, ObservableSource<*>?> {
    @Throws(JSONException::class)
    override fun apply(t: Any): ObservableSource<*>? {
        val exists: Boolean = t as Boolean
        var messageList: ArrayList<BotMessage>?
        return if (exists) {
            Logger.error(BotPresenter.Companion.TAG, "Bot message already exists")
            owner.presenter.view.setBusy(false)
            Observable.just(ArrayList<BotMessage>())
        } else {
            messageList = BotMessageParser.parseBotJson(
                json!!,
                timeStamp,
                stanzaId,
                "-501@" + UserConfigManager.domain,
                owner.presenter.dataManagerObj.getOwnJid(),
                "Draravo",
                owner.presenter.dataManagerObj.getOwnName()
            )
            // A null or empty parse result also yields an empty list, which ends the chain with no
            // stanza ids recorded.
            if (messageList == null || messageList.isEmpty()) {
                Logger.info(BotPresenter.Companion.TAG, "onBotMessageReceived()-> list is empty")
                Observable.just(ArrayList<BotMessage>())
            } else {
                owner.presenter.preferences.insertBotMessages(messageList)
            }
        }
    }
}
