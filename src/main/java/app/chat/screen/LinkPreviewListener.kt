/*
 * Receives a link preview result. A preview whose title is not empty is shown with a span built in
 * black text. A null preview or an empty title dismisses the chat screen's dialog.
 */
package app.chat.screen

import android.graphics.Color
import android.text.TextUtils
import app.util.AppUtils
import app.util.LinkPreviewTask
import com.norsalor.altmessenger.data.entity.MessageLinkPreview

internal class LinkPreviewListener(private val presenter: ThreadPresenter) : LinkPreviewTask.PreviewCallback {
    override fun onPreviewReady(preview: MessageLinkPreview?) {
        if (preview != null && !TextUtils.isEmpty(preview.linkTitle)) {
            (presenter.view as ChatScreen).showLinkPreview(
                preview,
                AppUtils.buildLinkPreviewSpan(preview, Color.BLACK)
            )
        } else {
            (presenter.view as ChatScreen).dismissDialog()
        }
    }
}
