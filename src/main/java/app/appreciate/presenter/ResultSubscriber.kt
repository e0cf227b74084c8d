/*
 * Consumes a ResponseMapper triple: on failure it shows the triple's message text, and on success
 * it shows the loading state.
 */
package app.appreciate.presenter

import app.network.dto.StanzaHolder
import app.search.BasePresenter
import app.util.BaseObserver

class ResultSubscriber(
        private val presenter: PollCreatePresenter,
        basePresenter: BasePresenter<*>
) : BaseObserver<Triple<Boolean, String, StanzaHolder?>>(basePresenter) {

    override fun onNext(value: Triple<Boolean, String, StanzaHolder?>) {
        if (!value.first) {
            presenter.view.showMessage(value.second)
        } else {
            presenter.view.showLoading()
        }
    }

}
