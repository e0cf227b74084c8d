package app.messenger.core.ui.preview.gallery

import app.chat.query.MessageActionsRepository

/**
 * Receives the stanza id of the message whose tag was changed; tagged is the requested state.
 */
class TagCallback(val presenter: GalleryPreviewPresenter, val tagged: Boolean) : MessageActionsRepository.StringListener {

    override fun onResult(result: String) {
        presenter.view.setMessageTagged(result, tagged)
    }

    override fun showError(msg: String) {
        presenter.view.showToast(msg)
    }
}
