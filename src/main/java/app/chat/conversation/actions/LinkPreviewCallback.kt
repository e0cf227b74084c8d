/*
 * Shows a link preview, with a span built using Color.BLACK, when the fetched preview has a
 * non-empty title. A null preview, or a null or empty title, hides the preview instead.
 */
package app.chat.conversation.actions

import android.graphics.Color
import android.text.TextUtils
import app.chat.thread.view.ThreadView
import app.util.AppUtils
import app.util.LinkPreviewTask
import com.norsalor.altmessenger.data.entity.MessageLinkPreview

class LinkPreviewCallback(private val presenter: ChatPresenter): LinkPreviewTask.PreviewCallback {
    override fun onPreviewReady(preview: MessageLinkPreview?) {
        if (preview != null && !TextUtils.isEmpty(preview.linkTitle)) {
            (presenter.view as ThreadView).showLinkPreview(
                preview,
                AppUtils.buildLinkPreviewSpan(preview, Color.BLACK)
            )
        }else{
            (presenter.view as ThreadView).hideLinkPreview()
        }
    }
}
