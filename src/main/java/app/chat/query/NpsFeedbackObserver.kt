/*
 * Turns the Boolean result of an NPS action into a toast: thanks on a successful submit, a generic
 * error message on failure.
 */
package app.chat.query

import app.connection.SilentObserver
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.axmpp.iq.IQNps
import com.norsalor.altmessenger.ui.base.BaseActivity

class NpsFeedbackObserver(private val presenter: MessageActionsRepository,
                          private val callback: MessageActionsRepository.SyncListener
) : SilentObserver<Any>() {

    override fun onNext(o: Any) {
        // A non-Boolean emission throws ClassCastException here, and so does a callback that is
        // not a BaseActivity.ActionCallback.
        if (o as Boolean) {
            if ((callback as BaseActivity.ActionCallback).action == IQNps.Action.ACTION_SUBMIT) {
                callback.activity.showToast(callback.activity.getString(R.string.nps_thanks_for_feedback))
            }
        } else {
            val error = presenter.context.getString(R.string.something_went_wrong)
            (callback as BaseActivity.ActionCallback).activity.showToast(error)
        }
    }
}
