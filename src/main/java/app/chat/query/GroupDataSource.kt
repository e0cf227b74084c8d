package app.chat.query

import com.norsalor.altmessenger.data.entity.GroupInfo
import com.norsalor.altmessenger.data.entity.ResGroupMember
import io.reactivex.Observable

/**
 * Declares the reactive contract for group data: member lists and search, member counts, group
 * ids, and updates to group info and membership roles. All results arrive through RxJava
 * Observables.
 */
interface GroupDataSource {
    /**
     * Unlike the Long timestamps elsewhere in these contracts, the timestamp here is a String.
     */
    fun getGroupMembers(jid: String, timestamp: String, memberType: String, limit: Int): Observable<ArrayList<ResGroupMember>>
    fun getGroupInfo(jid: String): Observable<GroupInfo>
    fun searchGroupMembers(jid: String, serverFrom: Int, limit: Int, query: String, isArchived: Boolean): Observable<ArrayList<ResGroupMember>>
    fun getGroupMemberCount(jid: String): Observable<Int>
    fun getGroupIds(): Observable<ArrayList<String>>
    fun updateGroupInfo(groupInfo: GroupInfo, archived: Boolean, isActive: Boolean): Observable<Boolean>
    /**
     * Each role list is nullable and passed separately, so a caller can supply only the roles it
     * changes.
     */
    fun updateGroupMembers(jid: String, admins: ArrayList<String>?, requested: ArrayList<String>?, removed: ArrayList<String>?, subscribers: ArrayList<String>?): Observable<Boolean>
}
