/*
 * Screen contract for link previews: show a built preview span, hide the preview, or refresh the
 * list.
 */
package app.linkpreview.sharetext

import android.text.SpannableString
import app.search.BaseView
import com.norsalor.altmessenger.data.entity.MessageLinkPreview

interface LinkPreviewView : BaseView {
    fun hideLinkPreview()
    fun showPreview(it: MessageLinkPreview, spannableString: SpannableString)
    fun refreshList()
}
