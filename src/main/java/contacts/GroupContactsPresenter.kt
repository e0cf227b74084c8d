/*
 * Shares the data manager, which must be set before use, and the current contact-loading
 * subscription with the subscribers.
 */
package contacts

import android.content.Context
import app.chat.data.DataManager
import app.search.BasePresenter
import io.reactivex.disposables.Disposable

class GroupContactsPresenter(context: Context) : BasePresenter<GroupContactsView>() {
    lateinit var dataManager : DataManager
    var disposable: Disposable? = null
}
