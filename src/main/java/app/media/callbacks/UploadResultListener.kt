/*
 * Handles the outcome of a message-actions repository request. An error string becomes a toast on
 * the presenter's context, and a non-empty string list is posted as a jid list event.
 */
package app.media.callbacks

import app.connection.AppEvents
import app.chat.query.MessageActionsRepository
import app.util.AppUtils
import com.norsalor.altmessenger.ui.media.presenter.MediaPresenter

class UploadResultListener(
    val presenter: MediaPresenter
) : MessageActionsRepository.ListListener {

    override fun showError(error: String) {

        AppUtils.showToast(presenter.context, error)
    }

    override fun onStrings(list: ArrayList<String>) {

        // This listener posts no event for an empty list.
        when (!list.isEmpty()) {
            true -> AppEvents.postJidList(list)
            else -> Unit
        }
    }

}
