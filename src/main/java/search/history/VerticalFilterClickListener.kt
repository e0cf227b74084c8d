package search.history

import android.view.View
import android.widget.LinearLayout
import app.ui.listener.ItemClickListener
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.search.FilterBy
import com.norsalor.altmessenger.ui.search.SearchChatHistoryActivity

/**
 * Click listener for vertical filter items in the search screen.
 * Handles selection of filter tabs and triggers search with the selected filter.
 */
class VerticalFilterClickListener(
    private val activity: SearchChatHistoryActivity,
    private val verticalFilters: java.util.ArrayList<FilterBy>
) :
    ItemClickListener {
    override fun onItemClicked(view: View, i: Int) {
        (activity.findViewById<View>(R.id.layoutHorizontalFilterRv) as LinearLayout).visibility =
            View.VISIBLE
        // If the matching tab is already selected, the adapter falls back to the first filter. A
        // filter missing from the adapter changes nothing.
        activity.filterAdapter?.selectFilter(verticalFilters[i])
        activity.restoreFilterScroll()
        // Paging restarts at index zero for the new filter.
        activity.pageIndex = 0
        activity.presenter.search(
            searchedText = activity.searchQuery
        )
    }

}
