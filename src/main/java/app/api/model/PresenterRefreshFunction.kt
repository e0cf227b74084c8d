/*
 * Turns each login-state emission into a new load of the presenter's group contact, so a flatMap
 * can reload the contact whenever the login state is emitted again.
 */
package app.api.model

import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Reloads the group's contact on each login emission.
 */
class PresenterRefreshFunction(private val presenter: GroupSettingsPresenter) : Function<Boolean, Observable<ContactDetail>> {

    /**
     * The Boolean is ignored, so a false emission reloads the contact just as true does; the jid
     * is read from the view at each emission.
     */
    override fun apply(loggedIn: Boolean): Observable<ContactDetail> {
        return presenter.dataManager.getContactDetail(presenter.view.jid)
    }
}
