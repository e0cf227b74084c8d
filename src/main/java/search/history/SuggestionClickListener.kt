package search.history

import android.view.View
import app.ui.listener.ItemClickListener
import com.norsalor.altmessenger.ui.search.SearchChatHistoryActivity

/**
 * Click listener for search suggestion items.
 * Sets the clicked suggestion text in the search field.
 */
class SuggestionClickListener(private val activity: SearchChatHistoryActivity) :
    ItemClickListener {

    override fun onItemClicked(view: View, position: Int) {
        // Each suggestion view must carry a String tag, or this cast throws.
        activity.searchEditText!!.setText(view.tag as String)
    }

}
