/*
 * Forwards PagingRecyclerView's load-more callback straight to the activity's loadContacts().
 */
package app.ui.selectindividual

import com.norsalor.altmessenger.ui.select.selectindividual.SelectIndividualActivity
import com.norsalor.altmessenger.widgit.PagingRecyclerView

class LoadMoreListener(private val activity: SelectIndividualActivity) : PagingRecyclerView.OnLoadMoreItemsListener {

    @Override
    override fun onLoadMore() {
        activity.loadContacts()
    }
}
