/*
 * Converts the HTTP response of the new-messages request into a single-result
 * FetchMsgsOnIQResponse stream. A 200 response with a body becomes a successful NewMessages
 * result. If it carries messages, they are concatenated into one XML string, passed to
 * processFetchedMessages and persisted, and the observable from that save is returned. Any other
 * status, or a missing body, yields one unsuccessful result.
 */
package app.messagesync

import app.chat.data.DataManager
import app.chat.fetch.ResFetchNewDraravoMessages
import app.connection.processFetchedMessages
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse
import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.Response

/**
 * Only this exact status counts as success; any other code, including other 2xx codes, takes the
 * failure branch.
 */
private const val HTTP_SUCCESS = 200

class FetchResponseMapper(
    private val dataManager: DataManager
) : Function<Response<*>, @kotlin.jvm.JvmSuppressWildcards Observable<FetchMsgsOnIQResponse>> {

    override fun apply(response: Response<*>): Observable<FetchMsgsOnIQResponse> {
        val fetchMsgsOnIQResponse: Observable<FetchMsgsOnIQResponse>

        if (response.code() == HTTP_SUCCESS && response.body() != null) {
            // merge messages here to parse it as one xml
            val responseContent = FetchMsgsOnIQResponse(
                action = FetchMsgsOnIQResponse.Action.NewMessages,
                iqSuccess = true
            )

            // The body is cast to ResFetchNewDraravoMessages. A null list and an empty one both
            // skip parsing and saving but still succeed.
            val messageList = (response.body() as ResFetchNewDraravoMessages?)?.messageList
            if (messageList != null && messageList.size > 0) {
                val stringBuilder = StringBuilder()
                // Entries are appended with no separator, so two fragments become one string in
                // list order.
                messageList.forEach {
                    stringBuilder.append(it)
                }

                responseContent.xml = stringBuilder.toString()
                // processFetchedMessages runs on responseContent before saveFetchResponse receives
                // that same object.
                processFetchedMessages(responseContent)

                fetchMsgsOnIQResponse = dataManager.saveFetchResponse(responseContent)
            } else {
                fetchMsgsOnIQResponse = Observable.just(responseContent)
            }
        } else {
            fetchMsgsOnIQResponse = Observable.just(
                FetchMsgsOnIQResponse(
                    action = FetchMsgsOnIQResponse.Action.NewMessages,
                    iqSuccess = false
                )
            )
        }

        return fetchMsgsOnIQResponse
    }

}
