/*
 * Turns a previous-messages IQ response into an observable. A successful response has its xml
 * processed and then saved through the data manager, while a failed one is passed on unsaved,
 * wrapped in FetchMsgsOnIQResponse.
 */
package app.chat.screen

import app.connection.ConnectionManager
import app.connection.processFetchedMessages
import app.util.Logger
import app.xmpp.iq.MessageRecordRequest
import io.reactivex.Observable
import io.reactivex.functions.Function
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse

class FetchResponseMapper<T, R>(
    private val presenter: ThreadPresenter
) : Function<Any, Observable<*>> {

    override fun apply(response: Any) : Observable<*>{
        response as ConnectionManager.IqResponse<*>
        // The response's success flag is copied into the result, so downstream code sees it on
        // both branches.
        val apiResponse = FetchMsgsOnIQResponse(
            FetchMsgsOnIQResponse.Action.PreviousMessages,
            response.successfullyExecuted
        )

        return if (response.successfullyExecuted) {
            (response.result as MessageRecordRequest?)?.output.let { xml ->
                apiResponse.xml = xml
                Logger.error(ThreadPresenter.TAG, xml)
                processFetchedMessages(apiResponse)
            }
            // Runs after processFetchedMessages, so the saved response carries the xml set above.
            presenter.dataManager.saveFetchResponse(apiResponse)
        } else {
            Observable.just(apiResponse)
        }
    }
}
