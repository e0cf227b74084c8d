/*
 * Callbacks the forward presenter calls on its screen: contact lists, saved ids, URI results,
 * error and empty states, and share completion, on top of BaseView.
 */
package app.forward

import app.search.BaseView
import app.util.UriMetaData
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact

interface ForwardView : BaseView {

    fun onSharedFileDeleted()

    fun removeLoadingItem()


    fun showEmptyState()

    fun showContacts(contacts: ArrayList<ForwardContact>)

    fun showError()

    fun showContactIds(saveContactIds: ArrayList<Long>)

    fun showResult(uriMetaData: UriMetaData)

    fun showMessage(message: String)

    fun onShareSuccess()

}
