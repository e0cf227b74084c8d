/*
 * Holds the context and a data manager that must be assigned before it is read; the presenter's
 * view is typed as InviteView.
 */
package app.invite

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter

class InvitePresenter(val context: Context) : BasePresenter<InviteView>() {
    lateinit var dataManager: DataManager
}
