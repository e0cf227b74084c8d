/*
 * Ignores the per-choice voter results and, once the combined voter stream completes, hides
 * progress and shows the poll, whose choices now hold voters.
 */
package app.poll.submit

import com.norsalor.altmessenger.data.entity.MessagePoll
import app.search.BasePresenter
import app.util.BaseObserver

internal class VoteCompleteSubscriber constructor(
    private val presenter: PollPresenter,
    private val poll: MessagePoll,
    basePresenter: BasePresenter<*>?
) : BaseObserver<Pair<Boolean, Boolean>>(basePresenter) {

    override fun onComplete() {
        presenter.view.hideProgress()
        presenter.view.showPoll(poll)
    }

}
