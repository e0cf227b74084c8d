/*
 * Handles MessageActionsRepository list results. An error shows the view's error state, then a
 * toast. A JID list also shows the error state and posts the list through AppEvents, but only when
 * it is not empty.
 */
package app.chat.screen

import app.chat.query.MessageActionsRepository
import app.connection.AppEvents
import app.util.AppUtils

internal class ListStatusCallback(private val presenter: ThreadPresenter) :
    MessageActionsRepository.ListListener {
    override fun showError(message: String) {
        presenter.view.showError()
        AppUtils.showToast(presenter.context, message)
    }

    override fun onStrings(jids: ArrayList<String>) {
        presenter.view.showError()
        if (jids.isNotEmpty()) {
            AppEvents.postJidList(jids)
        }
    }
}
