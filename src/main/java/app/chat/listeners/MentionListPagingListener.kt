/*
 * Loads the next page of mention candidates when the list scrolls to its end.
 */
package app.chat.listeners

import app.util.Logger
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.widgit.PagingRecyclerView

class MentionListPagingListener(
    private val chatActivity: ChatActivity,
) : PagingRecyclerView.OnLoadMoreItemsListener {

    override fun onLoadMore() {
        Logger.d("ChatActivity", "rvMentionMembers")
        // Requires mentionAdapter to be non-null. The loading row is added before the search
        // request starts.
        chatActivity.mentionAdapter!!.addLoadingItem()
        // A null query is searched as an empty string.
        chatActivity.presenter.searchMembers(
            chatActivity.mentionOffset,
            chatActivity.mentionQuery ?: ""
        )
    }

}
