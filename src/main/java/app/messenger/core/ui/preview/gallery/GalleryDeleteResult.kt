package app.messenger.core.ui.preview.gallery

import app.chat.query.MessageActionsRepository

/**
 * The deleted stanza ids are taken off the pager and, as MediaPresenter's listeners post them, go to the open
 * conversation (for me: gone, for everyone: shown deleted); an error is shown as a toast.
 */
class GalleryDeleteResult(val presenter: GalleryPreviewPresenter, val forEveryone: Boolean = false) : MessageActionsRepository.ListListener {

    override fun onStrings(strings: ArrayList<String>) {
        presenter.view.onMessagesDeleted(strings)
        if (forEveryone) app.connection.AppEvents.postJidList(strings) else app.connection.AppEvents.postGroupJidList(strings)
    }

    override fun showError(msg: String) {
        presenter.view.showToast(msg)
    }
}
