/*
 * Given a CalculatedHash, fetches only the parts of a group that changed: info, members, both, or
 * neither. Each request carries the local hash, and each response is handed to its mapper together
 * with the server hash. The mapper saves the data and then records the new hash.
 */
package app.messagesync

import app.config.UserConfigManager
import app.chat.data.DataManager
import app.api.model.ReqGroupMessages
import app.api.model.ReqGroupMessagesSince
import app.util.AppUtils
import app.util.Logger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class GroupSyncMapper(private val dataManager: DataManager, private val groupJid: String) : Function<CalculatedHash, ObservableSource<Boolean>> {
    override fun apply(t: CalculatedHash): ObservableSource<Boolean> {
        // When both parts changed, the two fetches run concurrently and their results are zipped.
        return if (t.fetchGroupInfo && t.fetchGroupMembers) {
            Logger.d("GroupSyncManager", "fetching info and member data")
            // Sends the local info hash, so the server compares against what is stored.
            // UserConfigManager.jid must be set, or the non-null assertion throws.
            val groupTimestampRequest = ReqGroupMessagesSince(
                AppUtils.getUsername(groupJid),
                UserConfigManager.jid!!,
                t.localGroupInfoHash)
            val groupInfoSync = dataManager.doFetchGroupInfo(
                dataManager.versionCode, groupTimestampRequest).switchMap(
                GroupDetailMapper(groupJid, dataManager, t.serverGroupInfoHash))
            val groupMemberRequest = ReqGroupMessages(
                AppUtils.getUsername(groupJid),
                UserConfigManager.jid!!,
                t.localMemberHash)
            val groupMembersSync = dataManager.doFetchGroupMembers(
                dataManager.versionCode, groupMemberRequest).switchMap(
                GroupMembersSyncMapper(dataManager, groupJid, t.serverMemberHash))
            // zip waits for one value from each source; SyncResultCombiner yields true only when
            // both syncs report true.
            Observable.zip(groupInfoSync, groupMembersSync, SyncResultCombiner)
        } else if (t.fetchGroupInfo) {
            Logger.d("GroupSyncManager", "fetching info data")
            val groupTimestampRequest = ReqGroupMessagesSince(
                AppUtils.getUsername(groupJid),
                UserConfigManager.jid!!,
                t.localGroupInfoHash)
            dataManager.doFetchGroupInfo(
                dataManager.versionCode, groupTimestampRequest).switchMap(GroupDetailMapper(groupJid, dataManager, t.serverGroupInfoHash))
        } else if (t.fetchGroupMembers) {
            Logger.d("GroupSyncManager", "fetching member data")
            val groupMemberRequest = ReqGroupMessages(
                AppUtils.getUsername(groupJid),
                UserConfigManager.jid!!,
                t.localMemberHash)
            dataManager.doFetchGroupMembers(
                dataManager.versionCode, groupMemberRequest).switchMap(GroupMembersSyncMapper(dataManager, groupJid, t.serverMemberHash))
        } else {
            Logger.d("GroupSyncManager", "No hash updated, not fetching info and member data")
            // Emits false when neither hash is newer on the server, including the (0, 0) case from
            // a failed hash request.
            Observable.just(false)
        }
    }
}
