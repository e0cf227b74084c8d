/*
 * Runs after a fetched group's details have been saved. When the saved contact exists in the
 * database, it refreshes the stored group info; otherwise it emits false.
 */
package app.messagesync

import app.connection.fetchGroupInfo
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.GroupInfo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class ContactSyncMapper(private val parent: GroupDetailMapper) : Function<ContactDetail, ObservableSource<Boolean>> {
    override fun apply(contact: ContactDetail): ObservableSource<Boolean> {
        return if (contact.isExistInDB) {
            // Puts the server info hash in the second position and 0 in the third, the reverse of
            // SavedGroupRefresher.
            val groupInfo = GroupInfo(parent.groupJid, parent.serverInfoHash, 0)
            parent.dataManager.fetchGroupInfo(groupInfo,
                true, false)
        } else {
            Observable.just(false)
        }
    }
}
