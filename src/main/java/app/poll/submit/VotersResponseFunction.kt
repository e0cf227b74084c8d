/*
 * Parses one page of voters, appends them to the choice and saves the server's timestamp for the
 * next request. The pair means (request succeeded, page had voters).
 */
package app.poll.submit

import com.norsalor.altmessenger.data.entity.PollChoice
import app.chat.notify.HttpErrorMessages
import app.network.dto.PollSubmittedResponse
import io.reactivex.functions.Function as ObservableMapper
import kotlin.jvm.internal.Ref
import retrofit2.Response

internal class VotersResponseFunction constructor(
    private val presenter: PollPresenter,
    private val choice: PollChoice,
    private val timestampRef: Ref.LongRef
) : ObservableMapper<Any, Pair<Boolean, Boolean>> {

    override fun apply(obj: Any): Pair<Boolean, Boolean> {
        val response = obj as Response<*>
        val triple = HttpErrorMessages.parseResponse(presenter.context, response, true)
        if (triple.first) {
            val data = triple.third
            if (data != null) {
                val voters = (data as PollSubmittedResponse)
                val contacts = voters.submittedContacts
                choice.contacts.addAll(contacts)
                timestampRef.element = voters.timestamp
                return Pair(true, contacts.size != 0)
            }
        }
        // A failed response or missing data gives (false, true), which stops paging without
        // touching the choice count.
        return Pair(false, true)
    }
}
