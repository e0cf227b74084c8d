/*
 * Handles the string result of one star-toggle request. Errors go to the view. The result is
 * posted as a delivered-stanza event when starred was true, and as a read-stanza event otherwise.
 */
package app.media.callbacks

import app.connection.AppEvents
import app.chat.query.MessageActionsRepository
import com.norsalor.altmessenger.ui.media.presenter.MediaPresenter

class StarToggleListener(
    val presenter: MediaPresenter,
    val starred: Boolean
) : MessageActionsRepository.StringListener {

    override fun showError(error: String) {

        presenter.view.showError(error)
    }

    override fun onResult(result: String) {

        // The event is chosen only by the flag fixed at construction, never by the contents of the
        // result.
        when (starred) {
            true -> AppEvents.postDeliveredStanzaId(result)
            else -> AppEvents.postReadStanzaId(result)
        }
    }

}
