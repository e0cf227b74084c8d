package app.chat.query

import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import app.appreciate.details.AppreciatedUserDetails
import app.favorites.FavoritesResponse
import io.reactivex.Observable

/**
 * Declares the reactive contract for contact storage, including lookup, paged listing, saving,
 * updating, deleting, counting, sync state and read marking. Each method returns an RxJava
 * Observable, and most write operations report their outcome as a Boolean.
 */
interface ContactDataSource {
    fun getContactDetail(jid: String): Observable<ContactDetail>
    fun deleteContacts(jids: ArrayList<String>): Observable<Boolean>
    /**
     * The five Boolean flags and two nullable filters are positional, so callers must keep the
     * argument order exactly. start and count are passed as plain Ints alongside them.
     */
    fun getContactList(firstFlag: Boolean, secondFlag: Boolean, firstFilter: String?, secondFilter: String?, thirdFlag: Boolean, start: Int, count: Int, fourthFlag: Boolean, fifthFlag: Boolean): Observable<ArrayList<ContactDetail>>
    fun saveContacts(contacts: ArrayList<ContactDetail>): Observable<Boolean>
    fun getContactSyncState(): Observable<FavoritesResponse>
    fun deleteContact(jid: String): Observable<Boolean>
    fun getContactsByChatType(chatType: ChatType): Observable<ArrayList<ContactDetail>>
    fun getContactCount(): Observable<Long>
    fun updateContacts(contacts: ArrayList<ContactDetail>): Observable<Boolean>
    fun hasContact(jid: String): Observable<Boolean>
    fun removeContact(jid: String): Observable<Boolean>
    fun saveContactTimestamps(timestamps: ArrayList<Pair<String, Long>>): Observable<Boolean>
    fun clearContacts(): Observable<Boolean>
    fun markContactsRead(jids: ArrayList<String>, timestamp: Long): Observable<Boolean>
    /**
     * Unlike the jid-keyed members, this one takes the list to filter from the caller together
     * with a filter string.
     */
    fun filterContacts(contacts: ArrayList<AppreciatedUserDetails>, filter: String): Observable<ArrayList<AppreciatedUserDetails>>
    fun saveContactDetail(contact: ContactDetail): Observable<ContactDetail>
}
