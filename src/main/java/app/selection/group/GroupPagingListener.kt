/*
 * Asks the select-group activity to load the next page of contacts whenever the paging list
 * requests more items.
 */
package app.selection.group

import com.norsalor.altmessenger.ui.select.selectgroup.SelectGroupActivity
import com.norsalor.altmessenger.widgit.PagingRecyclerView

class GroupPagingListener(val activity: SelectGroupActivity) : PagingRecyclerView.OnLoadMoreItemsListener {
  override fun onLoadMore() {
    activity.loadContacts()
  }
}
