/*
 * Reads and writes chat contacts (one-to-one peers and groups) through a DAO session, and wraps
 * each public operation in Observable.fromCallable so the database work runs only when subscribed.
 * fetchContact is the central lookup: it returns the stored row, enriched with the favourite flag
 * and, for groups, the current user's role, the active member count, membership and sync state.
 * When no row exists it returns a fresh unsaved object that carries only the jid. Most save
 * methods call it first and branch on isExistInDB to choose between insert and update. A separate
 * favourite-jid table holds a jid list that several methods replace, extend or trim, and list
 * queries match contact rows against it. Group checks compare member rows with
 * UserConfigManager.jid.
 */
package app.chat.query

import android.database.Cursor
import app.appreciate.details.AppreciatedUserDetails
import app.config.UserConfigManager
import app.favorites.FavoritesResponse
import app.prefs.AppPrefs
import app.util.AppUtils
import app.util.Logger
import io.reactivex.Observable
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ContactDetailDao
import com.norsalor.altmessenger.data.entity.DaoSession
import com.norsalor.altmessenger.data.entity.FavoriteJid
import com.norsalor.altmessenger.data.entity.FavoriteJidDao
import com.norsalor.altmessenger.data.entity.GroupInfoDao
import com.norsalor.altmessenger.data.entity.GroupMemberDao
import com.norsalor.altmessenger.enums.ChatType
import kotlin.Pair

/**
 * Implements ContactDataSource on top of the given DAO session. appPreferences is used only to
 * reset the clear-contacts flag after clearContacts.
 */
class ContactDetailController(private val daoSession: DaoSession, private val appPreferences: AppPrefs) : ContactDataSource {

    companion object {
        private const val TAG = "ContactDetailController"
    }

    /**
     * Emits the result of fetchContact, so a jid with no stored row yields an unsaved object
     * holding just that jid rather than an error.
     */
    override fun getContactDetail(jid: String): Observable<ContactDetail> {
        return Observable.fromCallable { fetchContact(jid) }
    }

    /**
     * Replaces the whole favourite-jid table with jidList: it deletes every row, clears the
     * session cache, then bulk-inserts one FavoriteJid per jid. Any exception is printed and the
     * Observable emits false instead of erroring.
     */
    override fun deleteContacts(jidList: ArrayList<String>) = Observable.fromCallable {
        try {
            daoSession.favoriteJidDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities()
            // The bulk delete does not detach cached entities, so clearing the session stops later
            // queries from handing back stale FavoriteJid instances.
            daoSession.clear()

            val favoriteContacts = jidList.map {
                FavoriteJid(it)
            }

            daoSession.favoriteJidDao.insertInTx(favoriteContacts)

            return@fromCallable true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return@fromCallable false
    }

    /**
     * Builds the SQL suffix (WHERE, ORDER BY, LIMIT/OFFSET) that queryRaw appends to its select,
     * binds user values through '?' placeholders, then drops groups the current user does not
     * belong to.
     */
    override fun getContactList(oneToOneChats: Boolean, groupChatVisibility: Boolean, userJid: String?, searchQuery: String?, isOffsetAllowed: Boolean, offsetValue: Int, pageSize: Int, canReplyGroups: Boolean, substituteUser: Boolean) = Observable.fromCallable {
        val whereClauses = StringBuilder()
        // Values bound to the '?' placeholders of the raw query
        val selectionArgs = ArrayList<String>()

        // Only active rows are selected. With both flags set the clause is "WHERE active = 1 AND
        // (chatType = one-to-one OR chatType = group)". The blocked and canReply filters apply
        // only in the groups-only branch.
        if (oneToOneChats && groupChatVisibility) {
            whereClauses.append(" WHERE ${ContactDetailDao.Properties.Active.columnName} = 1 ")
                .append(" AND ( ${ContactDetailDao.Properties.ChatType.columnName} = ${ChatType.ONE_TO_ONE.`val`}")
                .append(" OR ${ContactDetailDao.Properties.ChatType.columnName} = ${ChatType.GROUP.`val`})")
        } else if (oneToOneChats) {
            whereClauses.append(" WHERE ${ContactDetailDao.Properties.Active.columnName} = 1 ").append(" AND ${ContactDetailDao.Properties.ChatType.columnName} = ${ChatType.ONE_TO_ONE.`val`}")
        } else if (groupChatVisibility) {
            whereClauses.append(" WHERE ${ContactDetailDao.Properties.Active.columnName} = 1 ").append(" AND ${ContactDetailDao.Properties.ChatType.columnName} = ${ChatType.GROUP.`val`}")
            whereClauses.append(" AND ${ContactDetailDao.Properties.Blocked.columnName} = 0 ")
            if (canReplyGroups) {
                whereClauses.append(" AND ${ContactDetailDao.Properties.CanReply.columnName} = 1 ")
            }
        } else {
            // With neither chat kind requested, no query runs and an empty list is emitted.
            return@fromCallable arrayListOf<ContactDetail>()
        }

        //Skip User
        if (AppUtils.isNotBlank(userJid)) {
            // The user's own jid is excluded through a bound parameter, so it is added to
            // selectionArgs before any search arguments, matching the order of the '?' marks.
            whereClauses.append(" AND ${ContactDetailDao.Properties.Jid.columnName} != ? ")
            selectionArgs.add(userJid.orEmpty())
        }

        if (AppUtils.isNotBlank(searchQuery)) {
            var name = false
            var employeeId = false
            var email = false
            var designation = false

            // Search columns come from UserConfigManager.allowedDomains, matched without regard to
            // case. Entries other than the four known names are ignored.
            val searchOptions = UserConfigManager.allowedDomains
            for (option in searchOptions) {
                when {
                    option.equals("NAME", ignoreCase = true) -> name = true
                    option.equals("EMPLOYEEID", ignoreCase = true) -> employeeId = true
                    option.equals("EMAIL", ignoreCase = true) -> email = true
                    option.equals("DESIGNATION", ignoreCase = true) -> designation = true
                }
            }

            if (searchOptions.isNotEmpty()) {
                whereClauses.append( " AND ")
                // The parentheses depend on the number of configured options, not the number
                // recognised. For example, ["NAME","EMAIL"] gives " AND ( name LIKE ? OR email
                // LIKE ? ) " with two bound args, both "%q%".
                if (searchOptions.size > 1) {
                    whereClauses.append(" ( ")
                }

                // The query is wrapped in % so it matches anywhere in the column. Any % or _ typed
                // by the user also acts as a LIKE wildcard.
                val likeArg = "%$searchQuery%"

                if (name) {
                    whereClauses.append("${ContactDetailDao.Properties.Name.columnName} LIKE ? ")
                    selectionArgs.add(likeArg)
                }

                // Terms are always emitted in the order name, designation, empCode, email. " OR "
                // is written only when an earlier term was written, so the group never starts with
                // OR.
                if (designation) {
                    if (name) {
                        whereClauses.append(" OR ")
                    }
                    whereClauses.append("${ContactDetailDao.Properties.Designation.columnName} LIKE ? ")
                    selectionArgs.add(likeArg)
                }

                if (employeeId) {
                    if (name || designation) {
                        whereClauses.append(" OR ")
                    }
                    whereClauses.append("${ContactDetailDao.Properties.EmpCode.columnName} LIKE ? ")
                    selectionArgs.add(likeArg)
                }

                if (email) {
                    if (name || designation || employeeId) {
                        whereClauses.append(" OR ")
                    }
                    whereClauses.append("${ContactDetailDao.Properties.Email.columnName} LIKE ? ")
                    selectionArgs.add(likeArg)
                }

                if (searchOptions.size > 1) {
                    whereClauses.append(" ) ")
                }

            }
        }

        whereClauses.append(" ORDER BY ${ContactDetailDao.Properties.Name.columnName} ASC ")

        // Paging example: substituteUser with pageSize 20 and offsetValue 2 gives "LIMIT 20 OFFSET
        // 40". Without substituteUser but with an offset, it gives "LIMIT -1 OFFSET 40", because
        // SQLite needs a LIMIT before OFFSET and -1 means no limit.
        if (substituteUser) {
            whereClauses.append(" LIMIT ${pageSize} ")
        }

        //Apply offset skip
        if (isOffsetAllowed) {
            if (!substituteUser) {
                whereClauses.append(" LIMIT -1 ")
            }
            whereClauses.append(" OFFSET ${offsetValue * pageSize}")
        }

        // The args array is spread into varargs in the same order the placeholders were appended.
        val contactList = daoSession.contactDetailDao.queryRaw(whereClauses.toString(), *selectionArgs.toTypedArray())
        val tempContactList = ArrayList<ContactDetail>()
        for (contact in contactList) {

            // Selection and label flags are reset on every loaded row, so the caller gets them all
            // unselected.
            contact.isSelected = false
            contact.isShowLabel = false

            // Group rows are kept only when the current user has a member row. This runs one extra
            // query per group.
            if (contact.chatType == ChatType.GROUP) {
                val groupJid = contact.jid
                if (isCurrentUserInGroup(groupJid)) {
                    tempContactList.add(contact)
                }

            } else {
                tempContactList.add(contact)
            }

        }

        daoSession.contactDetailDao.queryBuilder()
            .where(ContactDetailDao.Properties.ChatType.eq(ChatType.GROUP.`val`))
            .where(ContactDetailDao.Properties.Blocked.eq(false))
            .build()
            .list()

        return@fromCallable tempContactList
    }

    /**
     * Every item is forced to GROUP before the lookup. Stored jids get the new name, objective,
     * canReply and group type written; the others are inserted. This always emits true.
     */
    override fun saveContacts(list: ArrayList<ContactDetail>) = Observable.fromCallable {
        var index = 0
        var hasInserts = true
        while (index < list.size) {

            val contactDetail = list[index]

            contactDetail.chatType = ChatType.GROUP

            val jid = contactDetail.jid

            // The stored row is looked up by jid. On update, only the four listed fields change
            // and the rest of the stored columns keep their values.
            var contact = fetchContact(jid)
            if (contact.isExistInDB) {
                contact.name = contactDetail.name
                contact.objective = contactDetail.objective
                contact.canReply = contactDetail.canReply
                contact.groupType = contactDetail.groupType
                daoSession.contactDetailDao.update(contact)
            } else {
                // For a new jid, the incoming object is inserted as given, with its chatType
                // already set to GROUP.
                daoSession.contactDetailDao.insert(contactDetail)
            }

            index++
        }

        return@fromCallable hasInserts
    }

    /**
     * Splits favourited jids into peer and group contacts. When the favourite table is empty, it
     * returns an empty response without querying contacts.
     */
    override fun getContactSyncState() =

        Observable.fromCallable {
            val groupContacts = ArrayList<ContactDetail>()
            val peerContacts = ArrayList<ContactDetail>()

            val favoriteJidList = daoSession.favoriteJidDao.queryBuilder().build().list()
            if (favoriteJidList.isEmpty()) {
                return@fromCallable FavoritesResponse(peerContacts, groupContacts)
            }
            val keys = ArrayList<String>(favoriteJidList.size)

            for (contact in favoriteJidList) {
                keys.add(contact.favoriteJid)
            }

            // One IN query fetches every contact whose jid is favourited. Favourite jids with no
            // contact row simply produce nothing.
            val contacts = daoSession.contactDetailDao
                .queryBuilder()
                .where(ContactDetailDao.Properties.Jid.`in`(keys))
                .build().list()

            for (contact in contacts) {
                // Rows without a positive id are skipped.
                if (contact.id == null || contact.id <= 0)
                    continue
                // Peers must be active and groups must not be blocked. Rows of any other chat type
                // fall into neither list.
                if (contact.chatType == ChatType.ONE_TO_ONE && contact.isActive)
                    peerContacts.add(contact)
                else if (contact.chatType == ChatType.GROUP && !contact.isBlocked)
                    groupContacts.add(contact)
            }

            val contactSyncState = FavoritesResponse(peerContacts, groupContacts)

            return@fromCallable contactSyncState
        }

    /**
     * Adds jid to the favourite table only when it is absent, so repeated calls never duplicate
     * it. It always emits true.
     */
    override fun removeContact(jid: String) = Observable.fromCallable {

        if (!isFavorite(jid)) {
            daoSession.favoriteJidDao.insert(FavoriteJid(jid))
        }

        return@fromCallable true
    }

    /**
     * Same favourite matching as getContactSyncState, narrowed to one chat type. A chatType other
     * than ONE_TO_ONE or GROUP passes neither branch, so the list comes back empty.
     */
    override fun getContactsByChatType(chatType: ChatType) = Observable.fromCallable {
        val userList = ArrayList<ContactDetail>()
        val favoriteJidList = daoSession.favoriteJidDao.queryBuilder().build().list()
        if (favoriteJidList.isEmpty())
            return@fromCallable userList

        val keys = ArrayList<String>(favoriteJidList.size)

        for (fav in favoriteJidList) {
            keys.add(fav.favoriteJid)
        }

        val contacts = daoSession.contactDetailDao
            .queryBuilder()
            .where(ContactDetailDao.Properties.Jid.`in`(keys), ContactDetailDao.Properties.ChatType.eq(chatType.`val`))
            .build().list()

        for (contact in contacts) {
            if (contact.id == null || contact.id <= 0)
                continue
            if (contact.chatType == chatType && contact.chatType == ChatType.ONE_TO_ONE && contact.isActive)
                userList.add(contact)
            else if (contact.chatType == chatType && contact.chatType == ChatType.GROUP && !contact.isBlocked)
                userList.add(contact)
        }

        return@fromCallable userList
    }

    /**
     * True when any group-member row links groupJid to UserConfigManager.jid. It is used both to
     * filter lists and to derive isBlocked in fetchContact.
     */
    fun isCurrentUserInGroup(groupJid: String): Boolean {
        val isCurrentUserInGroup = daoSession.groupMemberDao.queryBuilder()
            .where(GroupMemberDao.Properties.GroupJid.eq(groupJid))
            .where(GroupMemberDao.Properties.MemJid.eq(UserConfigManager.jid))
            .build()
            .list()

        return isCurrentUserInGroup.isNotEmpty()
    }

    /**
     * Emits the largest stored timestamp, not a row count: it reads the single newest row ordered
     * by timestamp descending. An empty table gives 0.
     */
    override fun getContactCount(): Observable<Long> {
        return Observable.fromCallable {
            val query = daoSession.contactDetailDao.queryBuilder()
                .orderDesc(ContactDetailDao.Properties.Timestamp)
                .limit(1)

            val list = query.list()

            var maxTs = 0L

            if (list.size > 0) {
                maxTs = list[0].timestamp
            }

            return@fromCallable maxTs
        }
    }

    /**
     * Not wrapped in an Observable, so it runs synchronously on the caller's thread. Each call
     * costs at least two queries, and for groups several more.
     */
    internal fun fetchContact(jid: String): ContactDetail {

        var contactDetail: ContactDetail

        val contacts = daoSession.contactDetailDao.queryBuilder()
            .where(ContactDetailDao.Properties.Jid.eq(jid))
            .list()

        // The unsaved object has only jid set. The favourite and group fields stay at their
        // defaults.
        if (contacts.isEmpty()) {
            val contactDetail = ContactDetail()
            contactDetail.jid = jid
            return contactDetail
        }

        // If several rows share a jid, only the first returned is used.
        contactDetail = contacts[0]
        contactDetail.favorite = isFavorite(contactDetail.jid)


        if (contactDetail.chatType == ChatType.GROUP) {
            val isAdmin: Boolean
            val isModerator: Boolean

            // Admin requires a member row for the current user with admin == 1. A blank current
            // jid or a missing row gives false.
            isAdmin = if (!AppUtils.isBlank(UserConfigManager.jid)) {
                val groupMembers = daoSession.groupMemberDao.queryBuilder()
                    .where(GroupMemberDao.Properties.GroupJid.eq(jid))
                    .where(GroupMemberDao.Properties.MemJid.eq(UserConfigManager.jid))
                    .build()
                    .list()

                if (groupMembers.isEmpty()) {
                    false
                } else groupMembers[0].admin == 1
            } else {
                false
            }

            // Moderator is true for admins as well as for rows with moderator == 1, so an admin
            // always reads as moderator too.
            isModerator = if (!AppUtils.isBlank(UserConfigManager.jid)) {
                val groupMembers = daoSession.groupMemberDao.queryBuilder()
                    .where(GroupMemberDao.Properties.GroupJid.eq(jid))
                    .where(GroupMemberDao.Properties.MemJid.eq(UserConfigManager.jid))
                    .build()
                    .list()

                if (groupMembers.isEmpty()) {
                    false
                } else groupMembers[0].admin == 1 || groupMembers[0].moderator == 1
            } else {
                false
            }

            contactDetail.isAdmin = isAdmin
            contactDetail.isModerator = isModerator

            // Runs the shared active-member-count query with jid as its only argument. It reads
            // column 0 of the first row, or 0 when there is no row, and use closes the cursor
            // either way.
            val cursor: Cursor = daoSession.groupMemberDao.database.rawQuery(SqlQueries.groupActiveMemberCount, arrayOf(jid))
            cursor.use { return@use if (it.moveToFirst()) it.getInt(0) else 0 }.also { contactDetail.totalMembersCount = it }
            // isBlocked is recomputed from membership and overwrites the loaded value. Callers
            // that update the fetched object write this derived value back to the table.
            contactDetail.isBlocked = !isCurrentUserInGroup(jid)

            val list = daoSession.groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupJid.eq(jid)).build().list()
            // A group counts as synced only when its group-info row exists and basicInfoHash is
            // positive.
            contactDetail.isGroupDataSynced = if (list.isNotEmpty()) (list[0].basicInfoHash > 0) else false
        }
        return contactDetail
    }

    /**
     * Upserts a batch: each user is classified through fetchContact, then all inserts go in one
     * transaction and all updates in another. For example, 3 users with 2 already stored gives one
     * insertInTx of 1 and one updateInTx of 2, emitting true. An empty list emits false.
     */
    override fun updateContacts(list: ArrayList<ContactDetail>) = Observable.fromCallable {
        if (list.isEmpty()) {
            return@fromCallable false
        }

        var inserted = false

        val contactsToInsert = ArrayList<ContactDetail>()
        val contactsToUpdate = ArrayList<ContactDetail>()


        for (user in list) {

            val contactDetail = fetchContact(user.jid)
            val isNewContact = !contactDetail.isExistInDB

            // canReply is overwritten to mirror active for every incoming user.
            user.canReply = user.active

            if (!isNewContact) {
                // Copying the stored id makes the update hit the existing row. Favourite, colour
                // and mute time are copied back, so the incoming object does not wipe these
                // locally held values.
                user.id = contactDetail.id
                user.favorite = contactDetail.favorite
                user.colorCode = contactDetail.colorCode
                user.setMuteUntilTs(contactDetail.getMuteUntilTs())
                contactsToUpdate.add(user)
            } else {
                contactsToInsert.add(user)
            }

        }

        if (contactsToInsert.isNotEmpty()) {
            Logger.info(TAG, "saving -- inserted -- $contactsToInsert")
            daoSession.contactDetailDao.insertInTx(contactsToInsert)

            inserted = true
        }

        if (contactsToUpdate.isNotEmpty()) {
            Logger.info(TAG, "saving -- updated -- $contactsToUpdate")
            inserted = true
            daoSession.contactDetailDao.updateInTx(contactsToUpdate)
        }

        return@fromCallable inserted
    }

    /**
     * Uses a count query, so no entities are loaded.
     */
    fun isFavorite(jid: String): Boolean {
        return daoSession.favoriteJidDao.queryBuilder()
            .where(FavoriteJidDao.Properties.FavoriteJid.eq(jid))
            .count() > 0L
    }

    override fun hasContact(jid: String) = Observable.fromCallable {

        // Upserts the jid with its mute timestamp reset to 0. When the jid is new, the inserted
        // row carries only the jid and defaults.
        val contactDetailResponse = fetchContact(jid)
        contactDetailResponse.setMuteUntilTs(0L)
        if (contactDetailResponse.isExistInDB) {
            daoSession.contactDetailDao.update(contactDetailResponse)
        } else {
            daoSession.contactDetailDao.insert(contactDetailResponse)
        }
        return@fromCallable true
    }

    override fun deleteContact(jid: String) = Observable.fromCallable {

        // Removes the first favourite row for jid. It emits true even when the jid was not
        // favourited.
        val favoriteJid = daoSession.favoriteJidDao.queryBuilder()
            .where(FavoriteJidDao.Properties.FavoriteJid.eq(jid))
            .list()

        if (!favoriteJid.isEmpty())
            daoSession.favoriteJidDao.delete(favoriteJid[0])

        return@fromCallable true
    }

    /**
     * Each pair maps a jid to a mute-until timestamp. Unknown jids are inserted as new rows
     * holding just the jid and that timestamp. Updates are written before inserts, each batch in
     * its own transaction.
     */
    override fun saveContactTimestamps(list: ArrayList<Pair<String, Long>>) = Observable.fromCallable {
        Logger.info("${TAG}", list.toString())

        val newContacts = ArrayList<ContactDetail>()
        val updatedContacts = ArrayList<ContactDetail>()
        for ((key, muteTillTs) in list) {

            val contactDetail: ContactDetail = fetchContact(key)
            contactDetail.setMuteUntilTs(muteTillTs)

            if (contactDetail.isExistInDB) {
                updatedContacts.add(contactDetail)
            } else
                newContacts.add(contactDetail)

        }

        if(updatedContacts.isNotEmpty()) {
            daoSession.contactDetailDao.updateInTx(updatedContacts)
        }

        if(newContacts.isNotEmpty()) {
            daoSession.contactDetailDao.insertInTx(newContacts)
        }

        return@fromCallable true
    }

    /**
     * Deletes every one-to-one contact except the user's own jid and the owner jid derived from
     * UserConfigManager.domain. Group rows are untouched.
     */
    override fun clearContacts() = Observable.fromCallable {

        val query = daoSession.contactDetailDao.queryBuilder()
            .where(ContactDetailDao.Properties.ChatType.eq(ChatType.ONE_TO_ONE.`val`))
            .where(ContactDetailDao.Properties.Jid.notIn(UserConfigManager.jid, AppUtils.toOwnerJid(UserConfigManager.domain)))

        query.buildDelete().executeDeleteWithoutDetachingEntities()

        // The bulk delete leaves cached entities attached, so the session is cleared to drop the
        // deleted rows from its cache.
        daoSession.clear()

        // Resets the clear-contacts preference once the delete has run.
        appPreferences.setClearContacts(false)

        return@fromCallable true
    }

    /**
     * Every stored jid gets its mute timestamp set to ts, and all rows are written in one update
     * transaction.
     */
    override fun markContactsRead(jids: ArrayList<String>, ts: Long) = Observable.fromCallable {
        val contactDetailList = ArrayList<ContactDetail>()
        for (jid in jids) {
            val contactDetail = fetchContact(jid)
            contactDetail.setMuteUntilTs(ts)
            // Jids with no stored row are skipped, not inserted.
            if (contactDetail.isExistInDB) {
                contactDetailList.add(contactDetail)
            }
        }
        daoSession.contactDetailDao.updateInTx(contactDetailList)
        return@fromCallable true
    }

    /**
     * Attaches to each appreciated user the contact for their jid, mutating the list in place and
     * emitting the same list.
     */
    override fun filterContacts(list: ArrayList<AppreciatedUserDetails>, domainName: String) = Observable.fromCallable {
        for (index in list.indices) {

            val user = list[index]
            // "@" plus domainName is appended unless the raw value already contains domainName
            // anywhere. For example, "u1" with domain "d" becomes "u1@d".
            val fetchJid = if (!user.appreciatedByJid.contains(domainName)) {
                user.appreciatedByJid + "@" + domainName
            } else {
                user.appreciatedByJid
            }

            // The attached contact may be an unsaved object holding only the jid when no row
            // matches.
            val contact = fetchContact(fetchJid)
            user.contactDetail = contact
        }
        return@fromCallable list
    }

    /**
     * Method that checks if user is existing or not & will perform the corresponding DB operation
     *
     * @param contact ContactDetail - NotNullable
     *
     * @return ContactDetail
     */
    override fun saveContactDetail(contact: ContactDetail): Observable<ContactDetail> {
        return Observable.fromCallable {

            var contactDetail = contact

            Logger.debug(TAG, "-----------------------------------------------------")
            Logger.debug(TAG, "upsertContact()")
            Logger.debug(TAG, "Before insert $contactDetail")

            val jid = contactDetail.jid

            // With no jid, nothing is written. A one-to-one contact is emitted flagged inactive,
            // non-replying and blocked, while any other type is replaced by an empty
            // ContactDetail.
            if (jid.isNullOrEmpty()) {

                val chatType = contactDetail.chatType

                if (chatType == ChatType.ONE_TO_ONE) {
                    contactDetail.isActive = false
                    contactDetail.canReply = false
                    contactDetail.isBlocked = true
                } else {

                    contactDetail = ContactDetail()

                }

            } else {

                val contactJid = contactDetail.jid
                val isExistingContact = fetchContact(contactJid)

                // New rows: groups are forced active, and one-to-one contacts are blocked exactly
                // when not active. The generated row id is copied onto the object.
                if (!isExistingContact.isExistInDB) {

                    if (contactDetail.chatType == ChatType.GROUP) {
                        contactDetail.isActive = true
                    } else if (contactDetail.chatType == ChatType.ONE_TO_ONE) {
                        contactDetail.isBlocked = !contactDetail.active
                    }

                    val id = daoSession.contactDetailDao.insert(contactDetail)
                    contactDetail.id = id

                    Logger.debug(TAG, "inserted successfully")
                } else {

                    // For stored rows, the incoming values are merged into the fetched row. A
                    // blank name, designation, empCode or email keeps the stored value, while most
                    // other fields are overwritten even when empty.
                    if (!contactDetail.name.isNullOrBlank()) {
                        isExistingContact.name = contactDetail.name
                    }

                    isExistingContact.imageOriginalUrl = contactDetail.imageOriginalUrl
                    // Keep the stored colour code unless it is blank
                    if (AppUtils.isBlank(isExistingContact.colorCode)) {
                        isExistingContact.colorCode = contactDetail.colorCode
                    }

                    isExistingContact.isBlocked = contactDetail.isBlocked
                    // A blocked contact cannot reply
                    isExistingContact.canReply = !contactDetail.isBlocked && contactDetail.canReply

                    isExistingContact.createdAt = contactDetail.createdAt
                    isExistingContact.chatType = contactDetail.chatType
                    isExistingContact.groupType = contactDetail.groupType

                    if (contactDetail.chatType == ChatType.ONE_TO_ONE) {

                        val designation = contactDetail.designation
                        if (!designation.isNullOrBlank()) {
                            isExistingContact.designation = contactDetail.designation
                        }

                        isExistingContact.facebookId = contactDetail.facebookId
                        isExistingContact.twitterId = contactDetail.twitterId
                        isExistingContact.linkedInId = contactDetail.linkedInId
                        isExistingContact.status = contactDetail.status
                        isExistingContact.about = contactDetail.about
                        isExistingContact.taskCount = contactDetail.taskCount
                        isExistingContact.fameCount = contactDetail.fameCount
                        isExistingContact.isActive = contactDetail.isActive

                        if (AppUtils.isNotBlank(contactDetail.empCode)) {
                            isExistingContact.empCode = contactDetail.empCode
                        }

                        if (AppUtils.isNotBlank(contactDetail.email)) {
                            isExistingContact.email = contactDetail.email
                        }

                        // An active one-to-one contact always ends with canReply true, even when
                        // the blocked rule above had set it false.
                        if(!isExistingContact.canReply && isExistingContact.isActive) {
                            isExistingContact.canReply = true
                        }

                    } else if (contactDetail.chatType == ChatType.GROUP) {

                        isExistingContact.pollCount = contactDetail.pollCount
                        isExistingContact.taskCount = contactDetail.taskCount
                        isExistingContact.cTaskCount = contactDetail.cTaskCount
                        isExistingContact.fameCount = contactDetail.fameCount
                        isExistingContact.totalMembersCount = contactDetail.totalMembersCount

                        isExistingContact.isAdmin = contactDetail.isAdmin
                        // An admin is stored as moderator too.
                        isExistingContact.isModerator = contactDetail.isAdmin || contactDetail.isModerator || false

                        isExistingContact.isActive = true
                        isExistingContact.objective = contactDetail.objective
                        isExistingContact.goals = contactDetail.goals

                    }

                    // The merged stored row, with its id, is emitted instead of the argument, and
                    // it carries the derived favourite and group fields from fetchContact.
                    contactDetail = isExistingContact

                    daoSession.contactDetailDao.update(isExistingContact)

                    Logger.debug(TAG, "updated successfully")
                    Logger.debug(TAG, "After update $contactDetail")
                }
            }

            return@fromCallable contactDetail
        }
    }
}
