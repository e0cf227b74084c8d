/*
 * Turns an existence check for a bot message into the stream of messages to store. A true flag
 * counts as a duplicate: the view's busy state is cleared and an empty list is emitted. Otherwise
 * the raw reply in botAck is parsed with the sent message's receiver and sender details and the
 * presenter's jabber id. The response's feedback is passed only when it is non-null. The parsed
 * list goes to the presenter's preferences for insertion, and the observable that returns becomes
 * the result.
 */
package app.bot.presenter

import app.chat.bot.view.BotChatView
import app.connection.BotMessageParser
import app.util.Logger
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoMessage
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.json.JSONException
import java.util.ArrayList

class ExistingMessageMapper(private val owner:BotPresenter.ButtonCallbackHolder,private val responseDraravoMessage:ResponseDraravoMessage,private val botAck: String,
 private val timeStamp:Long,
 private val botMessageId:String) : Function<Boolean,Observable<ArrayList<BotMessage>>> {

    /**
     * Parsing may throw JSONException, which escapes apply; RxJava operators turn such a throw
     * into an onError for the stream.
     */
    @Throws(JSONException::class)
    override fun apply(t: Boolean): Observable<ArrayList<BotMessage>> {
        val isExist = t as Boolean
        val result: Observable<ArrayList<BotMessage>> = if (isExist) {
            Logger.error(BotPresenter.TAG, "Bot message already exists")
            (owner.botPresenter.view as BotChatView).setBusy(false)
            Observable.just(ArrayList<BotMessage>())
        } else {

            val list= if(responseDraravoMessage.feedback==null) {
                BotMessageParser.parseBotJson(
                        botAck,
                        timeStamp,
                        botMessageId,
                        owner.sentBotMessage.receiverJid,
                        owner.botPresenter.jabberId,
                        owner.sentBotMessage.receiverName,
                        owner.sentBotMessage.senderName
                )
            }else {
                BotMessageParser.parseBotJson(
                        botAck,
                        timeStamp,
                        botMessageId,
                        owner.sentBotMessage.receiverJid,
                        owner.botPresenter.jabberId,
                        owner.sentBotMessage.receiverName,
                        owner.sentBotMessage.senderName,
                        responseDraravoMessage.feedback
                )
            }

            // A null or empty parse result skips insertion and emits an empty list, the same
            // output as the duplicate case.
            if (list.isNullOrEmpty()) {
                Logger.debug(BotPresenter.TAG, "onBotMessageReceived()-> list is empty")
                Observable.just(ArrayList<BotMessage>())
            } else {
                owner.botPresenter.preferences.insertBotMessages(list)
            }
        }
        return result
    }
}
