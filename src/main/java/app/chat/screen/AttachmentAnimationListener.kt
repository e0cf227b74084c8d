/*
 * Hides the attachment picker once its closing animation ends, then runs the action for the option
 * the user tapped. ThreadActivity records that option in clickedViewId before the animation
 * starts, and this listener reads it. Documents open at once when storage write permission is
 * held; otherwise a Fizzy request is made, and StoragePermissionListener finishes the job.
 * Location and OneDrive need a network connection and show a toast without one. At the end,
 * clickedViewId is set back to -1.
 */
package app.chat.screen

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import app.util.AnimationAdapter
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity
import com.norsalor.altmessenger.ui.location.LocationActivity
import com.microsoft.onedrivesdk.picker.LinkType
import com.androidfizz.fizzy.Fizzy
import com.microsoft.onedrivesdk.picker.Picker

class AttachmentAnimationListener(private val activity: ThreadActivity) : AnimationAdapter() {

    override fun onAnimationEnd(animation: Animation) {
        // hide the attachment layouts
        activity.findViewById<LinearLayout>(R.id.layoutAttachmentZippi).visibility = View.GONE
        // Both the inner layout and its parent are hidden, so the whole picker disappears before
        // any action starts.
        activity.findViewById<LinearLayout>(R.id.layoutAttachmentZippiParent).visibility = View.GONE

        // run the action of the option that was clicked
        when (activity.clickedViewId) {

            R.id.layoutCameraAttachmentOption -> activity.openCamera()

            // Gallery goes through the activity's own permission request rather than the check
            // used for documents below.
            R.id.layoutGalleryAttachmentOption -> activity.requestStoragePermission()

            R.id.layoutDocumentAttachmentOption -> {

                if (AppUtils.hasPermission(activity.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    activity.pickDocuments()
                } else {

                    // with() sets the listener and permission on the builder, and Fizzy(this) is
                    // then built from that builder. On grant, StoragePermissionListener calls
                    // pickDocuments, the same call as the branch above.
                    with(Fizzy.Builder(activity.mContext)) {
                        singlePermissionListener = StoragePermissionListener(activity)
                        permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        Fizzy(this).request()
                    }
                }
            }

            R.id.layoutLocationAttachmentOption -> {
                if (AppUtils.isNetworkAvailable(activity)) {
                    // The activity receives the LocationActivity result in onActivityResult under
                    // request code 1021.
                    activity.startActivityForResult(Intent(activity.mContext, LocationActivity::class.java), 1021)
                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.no_internet_connection))
                    // This return skips the reset to -1 at the end, so clickedViewId keeps the
                    // location option's id.
                    return
                }
            }

            R.id.layoutOneDriveAttachmentOption -> {
                if (AppUtils.isNetworkAvailable(activity)) {
                    if (TextUtils.isEmpty("<ONEDRIVE_APP_ID>")) {
                        throw IllegalArgumentException("appId")
                    }
                    // The Picker is stored on the activity before startPicking, and the picked
                    // item comes back as a web view link.
                    activity.imageLoader = Picker("<ONEDRIVE_APP_ID>")
                    activity.imageLoader!!.startPicking(activity, LinkType.WebViewLink)
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.no_internet_connection))
                    return
                }
            }

        }
        // The reset means a later animation end with no new tap matches none of the option ids,
        // because Android resource ids are positive.
        activity.clickedViewId = -1
    }
}
