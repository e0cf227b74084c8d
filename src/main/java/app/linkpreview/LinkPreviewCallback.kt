package app.linkpreview

import android.graphics.Color
import android.text.TextUtils
import app.util.AppUtils
import app.util.LinkPreviewTask
import com.norsalor.altmessenger.data.entity.MessageLinkPreview

/**
 * Updates the presenter's view with the result of a LinkPreviewTask. A preview that has a
 * non-empty title is shown together with a span built in black. A null preview, or one with an
 * empty title, clears the preview instead.
 */
class LinkPreviewCallback(private val presenter: ComposePresenter) : LinkPreviewTask.PreviewCallback {
    override fun onPreviewReady(linkPreview: MessageLinkPreview?) {
        if (null != linkPreview && !TextUtils.isEmpty(linkPreview.linkTitle)) {
            presenter.view.showLinkPreview(linkPreview, AppUtils.buildLinkPreviewSpan(linkPreview, Color.BLACK))
        } else {
            presenter.view.clearPreview()
        }
    }
}
