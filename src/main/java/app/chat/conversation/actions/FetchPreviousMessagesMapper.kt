/*
 * Turns the reply to a previous-messages IQ into a FetchMsgsOnIQResponse stream. On success it
 * attaches the IQ output XML, runs processFetchedMessages, saves the result and returns the save
 * observable. On failure it emits the unsuccessful response at once.
 */
package app.chat.conversation.actions

import app.connection.ConnectionManager.IqResponse
import app.connection.processFetchedMessages
import app.xmpp.iq.MessageRecordRequest
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class FetchPreviousMessagesMapper(private val presenter: ChatPresenter): Function<IqResponse<*>, Observable<FetchMsgsOnIQResponse>>{
    override fun apply(iqResp: IqResponse<*>): Observable<FetchMsgsOnIQResponse> {
        val msgResp = FetchMsgsOnIQResponse(FetchMsgsOnIQResponse.Action.PreviousMessages,iqResp.successfullyExecuted)
        return if(iqResp.successfullyExecuted){
            // A null result leaves xml null, but the response is still processed and saved.
            val iq = iqResp.result as MessageRecordRequest?
            msgResp.xml = iq?.output
            processFetchedMessages(msgResp)
            presenter.dataManager.saveFetchResponse(msgResp)
        }else Observable.just(msgResp)
    }
}
