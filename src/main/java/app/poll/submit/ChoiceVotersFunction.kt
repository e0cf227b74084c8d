/*
 * Turns one poll choice into the stream that pages through its voters, starting from timestamp
 * zero against the poll's stanza id.
 */
package app.poll.submit

import com.norsalor.altmessenger.data.entity.MessagePoll
import com.norsalor.altmessenger.data.entity.PollChoice
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper

internal class ChoiceVotersFunction constructor(
    private val presenter: PollPresenter,
    private val poll: MessagePoll
) : ObservableMapper<Any, Observable<Pair<Boolean, Boolean>>> {

    @Throws(Exception::class)
    override fun apply(o: Any): Observable<Pair<Boolean, Boolean>> {
        val choice = o as PollChoice
        // Clearing first means the pages appended by VotersResponseFunction hold only this fetch's
        // voters.
        choice.contacts = ArrayList() // initialize voters list
        val pollStanzaId = poll.pollStanzaId
        return PollPresenter.fetchPollVoters(presenter, pollStanzaId, choice, 0L)
    }
}
