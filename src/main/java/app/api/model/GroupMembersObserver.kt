/*
 * Passes a loaded member list to the settings view and records its subscription in two places.
 */
package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ResGroupMember
import io.reactivex.disposables.Disposable

class GroupMembersObserver(
    @JvmField val presenter: GroupSettingsPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<ArrayList<ResGroupMember>>(basePresenter) {

    override fun onNext(t: ArrayList<ResGroupMember>) {
        presenter.view.showMembers(t)
    }

    override fun onSubscribe(d: Disposable) {
        // The subscription is kept both in the shared disposables and as muteDisposable, so this
        // stream can also be disposed on its own.
        basePresenter.disposables.add(d)
        presenter.muteDisposable = d
    }
}
