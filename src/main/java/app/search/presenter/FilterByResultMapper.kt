/*
 * Maps a keyword list to an inactive SearchState with the list in its hashtags slot. This is how
 * tag searches fill a section.
 */
package app.search.presenter

import search.history.SearchState
import com.norsalor.altmessenger.ui.search.FilterBy
import io.reactivex.functions.Function

class FilterByResultMapper(val presenter: SearchChatHistoryPresenter,
                           val filterBy: FilterBy) : Function<ArrayList<*>, SearchState> {

    override fun apply(frequent: ArrayList<*>): SearchState {
        return presenter.createFilterResult(filterBy, false, null, null, null, frequent)
    }
}
