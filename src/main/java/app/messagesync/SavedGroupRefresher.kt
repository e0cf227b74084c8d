/*
 * Runs after group members are saved. On success it refreshes the stored group info using the
 * server member hash; otherwise it emits false.
 */
package app.messagesync

import app.connection.fetchGroupInfo
import com.norsalor.altmessenger.data.entity.GroupInfo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class SavedGroupRefresher(private val parent: GroupMembersSyncMapper) : Function<Boolean, ObservableSource<Boolean>> {
    override fun apply(saved: Boolean): ObservableSource<Boolean> {
        return if (saved) {
            // Puts 0 in the second position and the server member hash in the third, the reverse
            // of ContactSyncMapper.
            val groupInfo = GroupInfo(parent.groupJid, 0,
                parent.serverMemberHash)
            parent.dataManager.fetchGroupInfo(groupInfo,
                false, true)
        } else {
            Observable.just(false)
        }
    }
}
