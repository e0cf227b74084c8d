/*
 * Presenter for the forward screen. loadContacts subscribes to dataManager's forward contacts
 * through subscribeAsync and adds each non-empty result to contacts. Repeated calls therefore
 * append rather than replace. dataManager must be assigned before loadContacts, or the lateinit
 * access throws.
 */
package app.forward

import android.content.Context
import app.search.BasePresenter
import app.chat.data.DataManager
import app.util.BaseObserver
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact

class ForwardPresenter(val context: Context) : BasePresenter<ForwardView>() {
    lateinit var dataManager: DataManager

    var contacts = ArrayList<ForwardContact>()

    fun loadContacts() {
        subscribeAsync(dataManager.getForwardContacts(), object : BaseObserver<ArrayList<ForwardContact>>(this) {

            override fun onNext(t: ArrayList<ForwardContact>) = if (t.isNotEmpty()) {
                contacts.addAll(t)
                view.showMessage("")
            } else {
                view.showMessage("")
            }
        })
    }

}
