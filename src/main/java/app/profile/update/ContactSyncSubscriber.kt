/*
 * Shows a contact detail as soon as it arrives. When both the device network and the chat
 * connection are up, it then asks the server for a fresh copy, which a second subscriber shows.
 */
package app.profile.update

import app.config.UserConfigManager
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.helper.NetworkUtil

class ContactSyncSubscriber(val presenter: ProfilePresenter, basePresenter: BasePresenter<*>): BaseObserver<ContactDetail>(basePresenter) {
    override fun onNext(contactDetail: ContactDetail) {
        presenter.view.showContactDetail(contactDetail)
        if (NetworkUtil.isConnected()) {
            if (ApplicationLoader.connectionManager.isConnected()) {
                // Needs a non-null jid in the user config; the refreshed result replaces the
                // detail already shown.
                presenter.subscribeAsync(
                    ApplicationLoader.connectionManager.getContactObservable(UserConfigManager.jid!!),
                    ContactDetailSubscriber(presenter, presenter)
                )
            }
        }
    }
}
