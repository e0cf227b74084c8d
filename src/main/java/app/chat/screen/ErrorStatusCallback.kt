/*
 * Handles MessageActionsRepository list results for the thread. An error shows a toast, then the
 * view's error state. A list also shows the error state and posts the JIDs to AppEvents when any
 * exist.
 */
package app.chat.screen

import app.chat.query.MessageActionsRepository
import app.connection.AppEvents
import app.util.AppUtils

internal class ErrorStatusCallback(private val presenter: ThreadPresenter) : MessageActionsRepository.ListListener {
    override fun showError(message: String) {
        AppUtils.showToast(presenter.context, message)
        presenter.view.showError()
    }

    override fun onStrings(list: ArrayList<String>) {
        presenter.view.showError()
        if (list.isNotEmpty()) {
            AppEvents.instance.postJidList(list)
        }
    }
}
