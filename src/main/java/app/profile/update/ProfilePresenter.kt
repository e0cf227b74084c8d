/*
 * Presenter for the profile update screen; it holds the context and account that its subscribers
 * and callbacks read.
 */
package app.profile.update

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter
import app.util.Analytics
import app.util.AppUtils

class ProfilePresenter(val context: Context) : BasePresenter<UpdateMyProfileView>() {
    var account: DataManager? = null

    fun showMessage(message: String) {
        Analytics.logMessage(context, message, account!!.orgId.toString(),
            AppUtils.getUsername(account!!.jid))
    }
}
