/*
 * Decides after each voter page whether to keep paging. A successful non-empty page (true, true)
 * fetches the next page from the stored timestamp. A successful empty page sets the choice count
 * to the number of collected contacts. A failed page passes through unchanged.
 */
package app.poll.submit

import com.norsalor.altmessenger.data.entity.PollChoice
import io.reactivex.Observable
import io.reactivex.functions.Function as ObservableMapper
import kotlin.jvm.internal.Ref

internal class VoterCountSwitchFunction constructor(
    private val presenter: PollPresenter,
    private val pollStanzaId: String,
    private val choice: PollChoice,
    private val timestampRef: Ref.LongRef
) : ObservableMapper<Pair<Boolean, Boolean>, Observable<Pair<Boolean, Boolean>>> {

    override fun apply(pair: Pair<Boolean, Boolean>): Observable<Pair<Boolean, Boolean>> {
        return if (pair.first && pair.second) {
            PollPresenter.fetchPollVoters(presenter, pollStanzaId, choice, timestampRef.element)
        } else {
            if (pair.first) {
                choice.count = choice.contacts.size
            }
            Observable.just(pair)
        }
    }
}
