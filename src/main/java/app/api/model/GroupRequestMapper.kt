/*
 * Maps each emitted id to a stanza-map sync for the presenter's group jid. It creates the
 * presenter's shared MessageActionsRepository on first use and stores it there, so later calls
 * reuse it.
 */
package app.api.model

import com.norsalor.altmessenger.application.ApplicationLoader

import app.chat.query.MessageActionsRepository

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Requests the stanza map for the presenter's group, keyed by its jid and the emitted id.
 */
class GroupRequestMapper(private val presenter: GroupSettingsPresenter) : Function<String, Observable<Boolean>> {
    override fun apply(t: String): Observable<Boolean> {
        val jidList = ArrayList<String>(1)
        jidList.add(presenter.view!!.jid)

        if (presenter.memberSyncHelper == null) {
            presenter.memberSyncHelper = MessageActionsRepository(presenter.context, presenter.dataManager)
        }

        val helper = presenter.memberSyncHelper!!
        val sid = t

        // The key joins jid and id with a colon; for example, jid g1 and id 7 give g1:7.
        return helper.syncJidStanzaMap(ApplicationLoader.connectionManager,
                ArrayList(), jidList, presenter.view.jid + ":" + sid)
    }

}
