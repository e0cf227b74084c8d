/*
 * Sits at the end of the Draravo API call and starts the storage and dispatch chain. A well-formed
 * body is turned into JSON with Gson. Then botMessageExists feeds BotMessageExistsMapper,
 * ArrayListPassthroughFunction flattens the resulting list, and UploadQueueSubscriber receives
 * each message. The presenter's seenIds collection is shared with UploadQueueSubscriber: it is
 * emptied here just before the chain is subscribed, filled per message there, and read on
 * completion.
 */
package app.bot.presenter

import android.text.TextUtils
import android.util.Base64
import app.api.response.ApiResponse
import app.chat.bot.view.BotChatView
import app.connection.ConnectionManager
import app.search.BasePresenter
import app.util.Analytics
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.DraravoLogSentOrReceived
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoMessage
import com.google.gson.Gson
import retrofit2.Response
import java.util.concurrent.TimeUnit

/**
 * Handles a Draravo API response. It logs each kind of failure, shows the decoded stream bytes, then
 * parses, stores and dispatches the bot messages unless this stanza id is already stored.
 */
class DraravoResponseSubscriber(val presenter: BotPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(
    basePresenter
) {
    override fun onNext(t: Any) {
        val response = t as Response<ApiResponse<ResponseDraravoMessage>>
        var timeStamp: Long
        val TAG = BotPresenter.TAG
        (presenter.view as BotChatView).setBusy(false)
        val myResponse: ApiResponse<ResponseDraravoMessage>? = response.body()
        if (myResponse == null) {
            Logger.error(TAG, "MyResponse = null")
            // Failure logs use local time plus configExpiryMillis when that offset is valid; with
            // an offset of 5000, a call at 1,000,000 ms logs 1,005,000.
            timeStamp = System.currentTimeMillis()
            if (ConnectionManager.isConfigExpiryValid) {
                timeStamp = timeStamp + ConnectionManager.configExpiryMillis
            }
            presenter.logDraravoEvent(
                DraravoLogSentOrReceived.REC_VOICE,
                null,
                null,
                null,
                null,
                timeStamp,
                java.lang.String.valueOf(response.code()),
                null,
                "MyResponse = null"
            )
        } else if (myResponse!!.isFailed()) {
            // When isFailed() is true, the log gets the HTTP status and the code inside
            // getMessage(), unlike the null-body case, which passes a fixed text.
            Logger.error(TAG, "MyResponse IS NOT EC200")
            Logger.debug(TAG, "Response code = " + myResponse.getMessage())
            var localTime = System.currentTimeMillis()
            if (ConnectionManager.isConfigExpiryValid) {
                localTime += ConnectionManager.configExpiryMillis
            }
            presenter.logDraravoEvent(
                DraravoLogSentOrReceived.REC_VOICE,
                null,
                null,
                null,
                null,
                localTime,
                java.lang.String.valueOf(response.code()),
                myResponse!!.getMessage()?.getCode()
            )
        } else {
            // The fields are checked in the order id, timeStamp, data. The first missing one is
            // logged as a received-message failure, and the response is dropped without showError.
            val myData: ResponseDraravoMessage? = myResponse!!.getResponseData()
            if (myData == null) {
                Logger.error(TAG, "resDraravo == null")
                presenter.logReceivedMessage(null, "resDraravo == null", true, null)
            } else if (TextUtils.isEmpty(myData!!.id)) {
                Logger.error(TAG, "id is null")
                presenter.logReceivedMessage(null, "id == null", true, null)
            } else if (myData!!.timeStamp == null) {
                Logger.error(TAG, "timeStamp is null")
                presenter.logReceivedMessage(null, "timeStamp == null", true, null)
            } else if (myData!!.data == null || TextUtils.isEmpty(myData!!.data.toString())) {
                Logger.error(TAG, "data is null")
                presenter.logReceivedMessage(null, "data == null", true, null)
            } else {
                val stanzaId: String = myData!!.id!!
                timeStamp = myData!!.timeStamp!!
                var json: String? = null
                val gson: Gson = Gson()
                // The data object is serialized again so that BotMessageExistsMapper can parse it
                // as JSON text.
                json = gson.toJson(myData!!.data)
                Logger.debug(TAG, "JSON = \n $json")
                Analytics.logResponseReceived(
                    presenter.context, timeStamp, "", stanzaId, "EC200"
                )
                // A present audioStream is Base64-decoded and handed to showImage as raw bytes. A
                // missing or empty one only shows an error; the messages are still checked and
                // stored below.
                if (myData!!.audioStream != null) {
                    if (myData!!.audioStream!!.length > 0) {
                        val decodedString: ByteArray = Base64.decode(myData!!.audioStream, Base64.DEFAULT)
                        presenter.view.showImage(decodedString)
                    } else {
                        Logger.error(TAG, "response.outputAudio = null or empty")
                        presenter.showError()
                    }
                } else {
                    Logger.error(TAG, "response.outputAudio = null or empty")
                    presenter.showError()
                }
                presenter.dataManagerObj.botMessageExists(stanzaId)
                    .switchMap(BotMessageExistsMapper(this, json, timeStamp, stanzaId)).also { messageObserver ->
                        presenter.seenIds.clear()
                        // flatMapIterable turns the stored list into single messages. The delay
                        // shifts each of them, and the completion, by one second rather than
                        // spacing them apart; an error is passed on without delay.
                        presenter.subscribeAsync(
                            messageObserver.flatMapIterable(
                                ArrayListPassthroughFunction
                            ).delay(1000, TimeUnit.MILLISECONDS),
                            UploadQueueSubscriber(this, presenter)
                        )
                    }
            }
        }
    }

    override fun onError(throwable: Throwable) {
        Logger.logException(throwable)
        Logger.error(BotPresenter.TAG, "Error AFTER VOICE API \n $throwable")
        // Transport errors clear busy and show an error, but no Draravo event is logged.
        presenter.view.setBusy(false)
        presenter.showError()
    }
}
