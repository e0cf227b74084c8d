/*
 * Decides, for one group, whether its info and its member list need fetching by comparing hashes
 * from the server with the hashes stored locally. The whole decision is made once, in the
 * constructor, and the fields only hold the result. GroupSyncMapper then reads the flags and the
 * hashes.
 */
package app.messagesync

import app.api.model.ResGetGroupHash
import com.norsalor.altmessenger.data.entity.GroupInfo

internal class CalculatedHash(resGetGroupHash: ResGetGroupHash, groupInfo:GroupInfo) {
    /**
     * Never assigned anywhere but here, so toString always shows it as an empty string.
     */
    val groupJid = ""
    var fetchGroupInfo = false
    var serverGroupInfoHash = 0L
    var localGroupInfoHash = 0L
    var fetchGroupMembers = false
    var serverMemberHash = 0L
    var localMemberHash = 0L

    init {
        // Both server hashes must be positive before anything is compared. A failed hash response
        // arrives as (0, 0) from HashResponseMapper, so all fields keep their defaults and nothing
        // is fetched.
        if (resGetGroupHash.infoSyncHash > 0 && resGetGroupHash.memberSyncHash > 0) {
            // A strictly greater server hash means the server has newer data. For example, server
            // 7 against local 5 sets the flag, while 5 against 5 leaves it false.
            fetchGroupInfo = resGetGroupHash.infoSyncHash > groupInfo.basicInfoHash
            serverGroupInfoHash = resGetGroupHash.infoSyncHash
            localGroupInfoHash = groupInfo.basicInfoHash
            fetchGroupMembers = resGetGroupHash.memberSyncHash > groupInfo.membersInfoHash
            serverMemberHash = resGetGroupHash.memberSyncHash
            localMemberHash = groupInfo.membersInfoHash
        }
    }

    override fun toString(): String {
        return "CalculatedHash(groupJid='$groupJid', fetchGroupInfo=$fetchGroupInfo, serverGroupInfoHash=$serverGroupInfoHash, localGroupInfoHash=$localGroupInfoHash, fetchGroupMembers=$fetchGroupMembers, serverMemberHash=$serverMemberHash, localMemberHash=$localMemberHash)"
    }
}
