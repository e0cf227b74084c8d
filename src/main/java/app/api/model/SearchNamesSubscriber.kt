package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver

/**
 * Stanza ids of flagged messages; the view drops them from its media list.
 */
class SearchNamesSubscriber(
    private val presenter: GroupSettingsPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<ArrayList<String>>(basePresenter) {

    override fun onNext(stanzaIds: ArrayList<String>) {
        presenter.view.removeMessages(stanzaIds)
    }
}
