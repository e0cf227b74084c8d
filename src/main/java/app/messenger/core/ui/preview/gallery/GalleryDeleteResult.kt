package app.messenger.core.ui.preview.gallery

import app.chat.query.MessageActionsRepository

/**
 * The deleted stanza ids are taken off the pager; an error is shown as a toast.
 */
class GalleryDeleteResult(val presenter: GalleryPreviewPresenter) : MessageActionsRepository.ListListener {

    override fun onStrings(strings: ArrayList<String>) {
        presenter.view.onMessagesDeleted(strings)
    }

    override fun showError(msg: String) {
        presenter.view.showToast(msg)
    }
}
