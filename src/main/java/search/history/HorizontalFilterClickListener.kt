package search.history

import android.view.View
import app.ui.listener.ItemClickListener
import com.norsalor.altmessenger.ui.search.SearchChatHistoryActivity

/**
 * Click listener for horizontal filter items in the search screen.
 * Handles selection of filter tabs and triggers search with the selected filter.
 */
class HorizontalFilterClickListener(private val activity: SearchChatHistoryActivity) :
    ItemClickListener {

    override fun onItemClicked(view: View, position: Int) {
        // Tapping the already selected tab deselects it, and the adapter falls back to the first
        // filter.
        activity.filterAdapter!!.toggleSelection(position)
        activity.restoreFilterScroll()

        // Paging restarts at index zero because the filter changed.
        activity.pageIndex = 0
        activity.presenter.search(
            searchedText = activity.searchQuery
        )
    }

}
