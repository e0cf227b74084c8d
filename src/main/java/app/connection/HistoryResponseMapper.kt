/*
 * Maps an IqResponse from the history IQ into an Observable of FetchMsgsOnIQResponse tagged
 * ChatHistory. On success it takes the IQ's XML output, runs processFetchedMessages and records
 * the newest stanza id and timestamp. The result then goes through dataManager.saveFetchResponse.
 * On failure the unsaved response is emitted at once, carrying success false.
 */
package app.connection

import app.xmpp.iq.MessageRecordRequest
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.models.FetchMsgsOnIQResponse

class HistoryResponseMapper(val connectionManager: ConnectionManager) : io.reactivex.functions.Function<Any, io.reactivex.Observable<*>> {

  override fun apply(o: Any): io.reactivex.Observable<*> {

    val iqResponse = o as ConnectionManager.IqResponse<*>
    val fetchMsgsOnIQResponse = FetchMsgsOnIQResponse(FetchMsgsOnIQResponse.Action.ChatHistory,
        iqResponse.successfullyExecuted)
    val returnObject: io.reactivex.Observable<*>
    if (iqResponse.successfullyExecuted) {
      // A null result leaves xml null.
      val successfulResult = iqResponse.result as MessageRecordRequest?
      fetchMsgsOnIQResponse.xml = successfulResult?.output
      processFetchedMessages(fetchMsgsOnIQResponse)

      val chatMessages = fetchMsgsOnIQResponse.chatMessages
      if (chatMessages != null && !chatMessages.isEmpty()) {
        // Starts from an empty ChatMessage. Only messages with a non-blank stanza id and a
        // strictly larger timestamp replace it, so ties keep the earlier one. For example,
        // timestamps 100 (id a), 300 (no id) and 200 (id b) select b with 200. If none qualify,
        // the empty message's values are stored.
        var lastMessage = ChatMessage()
        for (tempMessage in chatMessages) {
          if (AppUtils.isNotBlank(tempMessage.getStanzaId())) {
            if (lastMessage.getTimeStamp() < tempMessage.getTimeStamp()) {
              lastMessage = tempMessage
            }
          }
        }
        fetchMsgsOnIQResponse.lastMsgStanzaId = lastMessage.getStanzaId()
        fetchMsgsOnIQResponse.maxTimestamp = lastMessage.getTimeStamp()
      }
      returnObject = connectionManager.dataManager.saveFetchResponse(fetchMsgsOnIQResponse)
    } else {
      returnObject = io.reactivex.Observable.just<FetchMsgsOnIQResponse>(fetchMsgsOnIQResponse)
    }

    return returnObject
  }
}
