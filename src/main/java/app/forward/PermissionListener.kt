/*
 * Handles the result of a single permission request for the shared uri. When the permission is
 * granted, it shows a loading toast and the presenter's progress. It then runs UriFileCopyTask on
 * the uri through the presenter's async subscription, and ForwardResultObserver receives the
 * result. Any other result shows the permission dialog.
 */
package app.forward

import android.net.Uri
import com.androidfizz.fizzy.Fizzy
import com.androidfizz.fizzy.PermissionInfo
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.forwardorshare.ForwardActivity
import app.util.AppUtils
import app.util.UriFileCopyTask
import io.reactivex.Observable

class PermissionListener(val activity : ForwardActivity, val uri: Uri) : Fizzy.SinglePermissionListener {
    override fun onPermissionChecked(permInfo: PermissionInfo?) {
        if (permInfo!!.type == PermissionInfo.Type.GRANTED) {
            AppUtils.showToast(activity, activity.getString(R.string.loading))
            val presenter = activity.presenter
            presenter.view.showProgress()
            val context = presenter.context
            val observable = Observable.fromCallable(UriFileCopyTask(uri, context))
            presenter.subscribeAsync(observable, ForwardResultObserver(presenter, presenter))
        } else {
            AppUtils.showPermissionDialog(activity.context)
        }}
}
