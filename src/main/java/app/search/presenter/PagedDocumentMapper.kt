/*
 * Builds a SearchState for poll, task, appreciation and links searches, with the rows in its
 * messages slot.
 */
package app.search.presenter

import search.history.SearchState
import com.norsalor.altmessenger.ui.search.FilterBy
import io.reactivex.functions.Function

class PagedDocumentMapper(val presenter: SearchChatHistoryPresenter,
                          val forPreview: Boolean, val filterBy: FilterBy) : Function<List<*>, SearchState> {

    override fun apply(result: List<*>): SearchState {

        // Exactly 4 rows in preview means more exist than are shown. Example: 4 rows become 3 with
        // active true, while 2 rows stay 2 with active false. Outside preview the whole list is
        // kept.
        return if (result.size == 4 && forPreview) {
            val hasMore = result.size == 4
            presenter.createFilterResult(
                filterBy,
                hasMore,
                null,
                result.take(3) as ArrayList<*>
            )
        } else {
            presenter.createFilterResult(filterBy, false, null, (result as ArrayList<*>))
        }
    }
}
