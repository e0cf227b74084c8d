/*
 * Builds a SearchState whose rows go into the contacts slot, trimming a full preview to 3.
 */
package app.search.presenter

import search.history.SearchState
import com.norsalor.altmessenger.ui.search.FilterBy
import io.reactivex.functions.Function

class PagedResultMapper(
    val presenter: SearchChatHistoryPresenter,
    val forPreview: Boolean,
    val filterBy: FilterBy
) : Function<ArrayList<*>, SearchState> {

    override fun apply(result: ArrayList<*>): SearchState {

        // When exactly 4 rows arrive in preview, the first 3 are kept and active is true. In the
        // full contacts search forPreview is false, so the page is never trimmed.
        return if (result.size == 4 && forPreview) {
            val hasMore = result.size == 4
            presenter.createFilterResult(
                    filterBy,
                    hasMore,
                    null,
                    null,
                    result.take(3) as ArrayList<*>
            )
        } else {
            presenter.createFilterResult(filterBy, false, null, null, result)
        }
    }
}
