/*
 * Receives the loaded poll and starts the voter fetch for its choices. A poll without choices is
 * treated as an error: progress and loading are hidden and the generic error string is shown.
 * Otherwise each choice is emitted in turn and mapped through ChoiceVotersFunction on the io
 * scheduler, with results observed on the main thread. VoteCompleteSubscriber shows the poll once
 * that stream completes.
 */
package app.poll.submit

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.MessagePoll
import com.norsalor.altmessenger.data.entity.PollChoice
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class PollChoicesSubscriber constructor(
    private val presenter: PollPresenter,
    basePresenter: BasePresenter<*>?
) : BaseObserver<Any>(basePresenter) {

    /**
     * Load failures log the exception and reset the view the same way as an empty poll.
     */
    override fun onError(throwable: Throwable) {
        Logger.logException(throwable)
        presenter.view.hideProgress()
        presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
        presenter.view.hideLoading()
    }

    override fun onNext(o: Any) {
        val poll = o as MessagePoll
        if (poll.choices == null || poll.choices.isEmpty()) {
            presenter.view.hideProgress()
            presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
            presenter.view.hideLoading()
            return
        }
        presenter.view.showProgress()
        Observable.just(poll.choices as ArrayList<PollChoice>)
            .flatMapIterable(IdentityListFunction)
            .switchMap(ChoiceVotersFunction(presenter, poll))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VoteCompleteSubscriber(presenter, poll, presenter))
    }

}
