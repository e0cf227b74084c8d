/*
 * When the SmoothRecyclerView asks for more items, adds a loading row to the mention adapter. It
 * then requests the activity's current member page for the current search text.
 */
package app.chat.screen

import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import com.norsalor.altmessenger.widgit.SmoothRecyclerView

internal class LoadMoreListener(private val threadActivity: ThreadActivity) : SmoothRecyclerView.OnLoadMoreItemsListener {
    override fun onLoadMore() {
        threadActivity.memberMentionAdapter!!.addLoadingItem()
        threadActivity.presenter.searchMembers(
            threadActivity.membersListPageNo,
            threadActivity.memberSearchText!!
        )
    }
}
