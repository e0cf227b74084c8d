/*
 * Turns each FilterBy into that filter's search for a fixed text, always on page 0 in preview
 * mode. It lets search() run one section per selected filter.
 */
package app.search.presenter

import search.history.SearchState
import com.norsalor.altmessenger.ui.search.FilterBy
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class FilterByToSearchMapper(val presenter: SearchChatHistoryPresenter,
                             val searchedText: String) : Function<FilterBy, ObservableSource<SearchState>> {

    override fun apply(filterBy: FilterBy): ObservableSource<SearchState> {
        return presenter.getSearchObservable(filterBy, searchedText, 0, true)
    }
}
