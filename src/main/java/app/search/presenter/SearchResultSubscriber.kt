/*
 * Gathers the sections of an ALL search into the presenter's results. A section is kept only when
 * the slot its filter fills is non-empty, and the kept sections are shown when the stream
 * completes.
 */
package app.search.presenter

import app.search.BasePresenter
import search.history.SearchState
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.ui.search.FilterBy

class SearchResultSubscriber(val presenter: SearchChatHistoryPresenter,
                             cp: BasePresenter<*>) : BaseObserver<Any>(cp) {

    override fun onNext(item: Any) {
        val result = item as SearchState
        // The slot checked matches where each search puts its rows. TAG fills hashtags, CHAT and
        // MESSAGE fill verticalFilters, CONTACTS fills contacts, and every other filter fills
        // messages.
        when (result.filterBy) {

            FilterBy.TAG -> if (!result.hashtags.isNullOrEmpty()) {
                presenter.results.add(result)
            }
            FilterBy.CHAT, FilterBy.MESSAGE -> if (!result.verticalFilters.isNullOrEmpty()) {
                presenter.results.add(result)
            }
            FilterBy.CONTACTS -> if (!result.contacts.isNullOrEmpty()) {
                presenter.results.add(result)
            }
            else -> if (!result.messages.isNullOrEmpty()) {
                presenter.results.add(result)
            }
        }
    }

    /**
     * An error ends the stream, so sections collected so far are never shown.
     */
    override fun onError(e: Throwable) {
        Logger.logError(e)
        presenter.view.hideProgress()
    }

    override fun onComplete() {
        presenter.view.hideProgress()
        // With no sections kept, the loading view is shown instead of results.
        if (presenter.results.size > 0) {
            presenter.view.showSearchResults(presenter.results)
        } else {
            presenter.view.showLoading()
        }
    }
}
