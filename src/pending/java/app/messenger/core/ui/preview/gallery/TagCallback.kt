package app.messenger.core.ui.preview.gallery

import app.util.BaseObserver

/**
 * Receives the stanza id of the message whose tag was changed; tagged is the requested state.
 */
class TagCallback(val presenter: GalleryPreviewPresenter, val tagged: Boolean) : BaseObserver<String>(presenter) {

    override fun onNext(t: String) {
        presenter.view.setMessageTagged(t, tagged)
    }
}
