/*
 * Receives finished link previews through the LinkPreviewTask callback and decides what the view
 * shows. A preview with a non-blank title is rendered as a black span, and its URL is recorded in
 * shownUrl. A preview without a title hides the preview area. shownUrl starts empty, and
 * LinkUrlObserver compares against it to avoid refetching the URL already on screen.
 */
package app.linkpreview.sharetext

import android.content.Context
import android.graphics.Color
import app.chat.data.DataManager
import app.search.BasePresenter
import app.util.AppUtils
import app.util.LinkPreviewTask
import com.norsalor.altmessenger.data.entity.MessageLinkPreview

class LinkPreviewPresenter(context: Context) : BasePresenter<LinkPreviewView>(), LinkPreviewTask.PreviewCallback {
    lateinit var dataManager: DataManager
    var shownUrl = ""

    /**
     * A null preview is ignored, so the view keeps whatever it currently shows.
     */
    override fun onPreviewReady(id: MessageLinkPreview?) {
        id?.let { preview ->
            if (AppUtils.isNotBlank(preview.linkTitle)) {
                shownUrl = preview.linkPreviewShownOnUrl
                val spannableString = AppUtils.buildLinkPreviewSpan(preview, Color.BLACK)
                view.showPreview(preview, spannableString)
            } else {
                view.hideLinkPreview()
            }
        }
    }

}
