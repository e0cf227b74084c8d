/*
 * Reports the result of a MessageActionsRepository list request to the chat screen. On either
 * outcome it first hides the thread view's loading state, then shows the error as a toast or posts
 * the jids through AppEvents.postJidList.
 */
package app.chat.conversation.actions

import app.chat.query.MessageActionsRepository
import app.chat.thread.view.ThreadView
import app.connection.AppEvents
import app.util.AppUtils

class MessageListener(
    private val presenter: ChatPresenter
) : MessageActionsRepository.ListListener {

    override fun showError(errorMessage: String) {
        (presenter.view as ThreadView)
            .hideLoading()

        AppUtils.showToast(
            presenter.context,
            errorMessage
        )
    }

    override fun onStrings(jidsList: ArrayList<String>) {
        (presenter.view as ThreadView)
            .hideLoading()

        // An empty list posts nothing.
        if (jidsList.isNotEmpty()) {
            AppEvents.instance
                .postJidList(jidList = jidsList)
        }
    }
}
