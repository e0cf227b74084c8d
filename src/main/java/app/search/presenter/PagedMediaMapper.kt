/*
 * Builds a SearchState for photo, video and document searches, with the file messages in its
 * messages slot.
 */
package app.search.presenter

import search.history.SearchState
import com.norsalor.altmessenger.ui.search.FilterBy
import io.reactivex.functions.Function

class PagedMediaMapper(val presenter: SearchChatHistoryPresenter,
                       val forPreview: Boolean,
                       val filterBy: FilterBy) : Function<List<*>, SearchState> {

    override fun apply(result: List<*>): SearchState {

        // Preview queries ask for 4 rows, so 4 rows back means at least one is hidden. Only 3 are
        // kept and active is set; any other size passes through whole with active false.
        return if (result.size == 4 && forPreview) {
            val hasMore = result.size == 4
            presenter.createFilterResult(filterBy, hasMore, null, result.take(3) as ArrayList<*>)
        } else {
            presenter.createFilterResult(filterBy, false, null, (result as ArrayList<*>))
        }
    }
}
