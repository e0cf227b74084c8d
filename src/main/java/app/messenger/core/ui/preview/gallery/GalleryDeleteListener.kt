/*
 * Turns the gallery delete dialog's choices into presenter calls. Each delete passes the selection
 * and its forEveryone flag to deleteMessages. Every choice, cancel included, then dismisses the
 * activity's deleteDialog.
 */
package app.messenger.core.ui.preview.gallery

import app.dialog.DeleteMessageDialog
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.preview.gallery.GalleryPreviewActivity

/**
 * Delete dialog choices of the gallery: false deletes for me, true for everyone.
 */
class GalleryDeleteListener(val activity: GalleryPreviewActivity) : DeleteMessageDialog.DeleteMessageListener {

    override fun onDeleteForMe(selectedMessages: ArrayList<ChatMessage>) {
        // The presenter ignores an empty selection, but the dialog is dismissed anyway.
        activity.presenter.deleteMessages(selectedMessages, false)
        AppUtils.dismissDialog(activity.deleteDialog)
    }

    override fun onCancel() {
        AppUtils.dismissDialog(activity.deleteDialog)
    }

    override fun onDeleteForEveryone(selectedMessages: ArrayList<ChatMessage>) {
        activity.presenter.deleteMessages(selectedMessages, true)
        AppUtils.dismissDialog(activity.deleteDialog)
    }
}
