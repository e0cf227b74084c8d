/*
 * Serves group data from the greenDAO tables for group info, group members and contact details,
 * all taken from one DaoSession. Each public method wraps its work in Observable.fromCallable, so
 * the query runs when the stream is subscribed and a thrown exception reaches the subscriber as an
 * error. Member lists join member rows to active contacts. getGroupMembers does this through a
 * query builder, and searchGroupMembers does it through raw SQL whose rows mapMember turns into
 * ResGroupMember objects. getGroupIds zips two queries through GroupSyncFunction to list groups
 * still needing a sync. updateGroupInfo and updateGroupMembers upsert rows, and the latter asks
 * findMemberId whether each member row already exists.
 */
package app.chat.query

import android.database.Cursor
import app.config.UserConfigManager
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ContactDetailDao
import com.norsalor.altmessenger.data.entity.DaoSession
import com.norsalor.altmessenger.data.entity.GroupInfo
import com.norsalor.altmessenger.data.entity.GroupInfoDao
import com.norsalor.altmessenger.data.entity.GroupMember
import com.norsalor.altmessenger.data.entity.GroupMemberDao
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import io.reactivex.Observable

/**
 * Implements GroupDataSource and holds no state beyond the three DAOs, so one instance can serve
 * any group.
 */
class GroupRepository(daoSession: DaoSession) : GroupDataSource {

    /**
     * All three DAOs come from the same session, which lets updateGroupMembers run its lookups and
     * writes inside that session's transaction.
     */
    private val groupInfoDao = daoSession.groupInfoDao
    private val groupMemberDao = daoSession.groupMemberDao
    private val contactDetailDao = daoSession.contactDetailDao

    /**
     * Runs two queries: first it collects the memJids of the group's member rows, then it fetches
     * the contacts among them that are active, one-to-one, not myJid and whose name contains
     * searchedText, sorted by name. Pages hold 50 rows, so page 2 reads rows 101 to 150. A blank
     * searchedText gives the pattern %%, which any non-null name matches.
     */
    override fun getGroupMembers(
        myJid: String,
        groupJid: String,
        searchedText: String,
        page: Int
    ): Observable<ArrayList<ResGroupMember>> {
        return Observable.fromCallable {
            val queryBuilder = groupMemberDao.queryBuilder()
            queryBuilder.where(GroupMemberDao.Properties.GroupJid.eq(groupJid))

            val groupMembers = queryBuilder.build().list()
            val memJids = ArrayList<String>()
            for (member in groupMembers) {
                // Rows whose memJid fails isNotBlank are left out of the IN list below.
                if (AppUtils.isNotBlank(member?.memJid)) {
                    memJids.add(member!!.memJid)
                }
            }

            val queryBuilder2 = contactDetailDao.queryBuilder()
            queryBuilder2.where(ContactDetailDao.Properties.Active.eq(true))
            queryBuilder2.where(ContactDetailDao.Properties.Jid.notEq(myJid))
            queryBuilder2.where(ContactDetailDao.Properties.Jid.`in`(*memJids.toTypedArray()))
            // searchedText goes in as a bound LIKE argument, so quotes in it need no escaping
            // here, unlike in searchGroupMembers.
            queryBuilder2.where(
                ContactDetailDao.Properties.Name.like("%$searchedText%")
            )
            queryBuilder2.where(ContactDetailDao.Properties.ChatType.eq(ChatType.ONE_TO_ONE.`val`))
            queryBuilder2.orderAsc(ContactDetailDao.Properties.Name)
            queryBuilder2.limit(50)
            queryBuilder2.offset(page * 50)

            val contactDetails = queryBuilder2.build().list()

            val localGroupMembers = ArrayList<ResGroupMember>()
            // Null entries from the list are skipped, and the rest keep the name order of the
            // query.
            for (contactDetail in contactDetails) {
                contactDetail?.let { detail ->
                    localGroupMembers.add(detail.toResGroupMember())
                }
            }
            localGroupMembers
        }
    }

    /**
     * Only the first stored row for groupJid is used. With no row, a GroupInfo built from groupJid
     * and two zeros is returned without being saved, so callers always get an object.
     */
    override fun getGroupInfo(groupJid: String): Observable<GroupInfo> {
        return Observable.fromCallable {
            val queryBuilder = groupInfoDao.queryBuilder()
            queryBuilder.where(GroupInfoDao.Properties.GroupJid.eq(groupJid))
            val groupInfoList = queryBuilder.build().list()
            if (groupInfoList.isEmpty()) {
                GroupInfo(groupJid, 0L, 0L)
            } else {
                groupInfoList[0]
            }
        }
    }

    override fun searchGroupMembers(
        groupJid: String,
        page: Int,
        limit: Int,
        searchedText: String,
        pagination: Boolean
    ): Observable<ArrayList<ResGroupMember>> {
        return Observable.fromCallable {
            // This is the number of rows to skip: limit 20 and page 3 give offset 60, so the 61st
            // row comes first.
            val offset = limit * page
            var cursor: Cursor? = null
            // A blank search uses the shared SqlQueries.groupMembers text. The arguments bound to
            // it show groupJid as its only placeholder, with LIMIT and OFFSET placeholders
            // appended when paginating.
            if (AppUtils.isBlank(searchedText)) {
                var groupMembersQuery = SqlQueries.groupMembers
                if (pagination) {
                    groupMembersQuery =
                        groupMembersQuery + " LIMIT ? OFFSET ? "
                    cursor = groupMemberDao.database.rawQuery(
                        groupMembersQuery,
                        arrayOf(groupJid, limit.toString(), offset.toString())
                    )
                } else {
                    cursor = groupMemberDao.database.rawQuery(
                        groupMembersQuery,
                        arrayOf(groupJid)
                    )
                }
            } else {
                val groupMembersQuery = StringBuilder()
                val whereString = StringBuilder()
                // Quotes are doubled so the text stays inside the SQL string literal
                val escapedText = searchedText.replace("'", "''")
                // The configured list is read as search-filter names. NAME, EMPLOYEEID, EMAIL and
                // DESIGNATION are matched ignoring case, other entries are ignored, and repeats
                // just set the same flag again.
                val allowedBasicFilters = UserConfigManager.allowedDomains
                var nameAdded = false
                var designationAdded = false
                var employeeAdded = false
                var emailAdded = false
                for (filter in allowedBasicFilters) {
                    if (filter.equals("NAME", ignoreCase = true)) {
                        nameAdded = true
                    }
                    if (filter.equals("EMPLOYEEID", ignoreCase = true)) {
                        employeeAdded = true
                    }
                    if (filter.equals("EMAIL", ignoreCase = true)) {
                        emailAdded = true
                    }
                    if (filter.equals("DESIGNATION", ignoreCase = true)) {
                        designationAdded = true
                    }
                }
                if (!allowedBasicFilters.isEmpty()) {
                    //Number of conditions depend on the allowed filters for basic details
                    if (nameAdded) {
                        whereString.append(ContactDetailDao.Properties.Name.columnName)
                            .append(" LIKE '%")
                            .append(escapedText)
                            .append("%' ")
                    }

                    if (designationAdded) {
                        // OR is written only when an earlier condition was written, so NAME plus
                        // EMAIL gives name LIKE '%x%' OR email LIKE '%x%'. The columns always
                        // appear in the order name, designation, employee code, email, whatever
                        // the configured order.
                        if (nameAdded) {
                            whereString.append(" OR ")
                        }
                        whereString.append(ContactDetailDao.Properties.Designation.columnName)
                            .append(" LIKE '%")
                            .append(escapedText)
                            .append("%' ")
                    }

                    if (employeeAdded) {
                        if (nameAdded || designationAdded) {
                            whereString.append(" OR ")
                        }
                        whereString.append(ContactDetailDao.Properties.EmpCode.columnName)
                            .append(" LIKE '%")
                            .append(escapedText)
                            .append("%' ")
                    }

                    if (emailAdded) {
                        if (nameAdded || designationAdded || employeeAdded) {
                            whereString.append(" OR ")
                        }
                        whereString.append(ContactDetailDao.Properties.Email.columnName)
                            .append(" LIKE '%")
                            .append(escapedText)
                            .append("%' ")
                    }
                }
                // The selected column names are the ones mapMember looks up by name. The WHERE
                // test on tbl2 active = 1 drops members with no contact row, so the outer join
                // keeps only matched rows. The OR conditions sit in parentheses so the group and
                // active tests apply to each of them.
                groupMembersQuery.append("SELECT ")
                    .append(" tbl2.").append(ContactDetailDao.Properties.Jid.columnName)
                    .append(", ")
                    .append("tbl2.").append(ContactDetailDao.Properties.Name.columnName)
                    .append(", ")
                    .append("tbl2.").append(ContactDetailDao.Properties.Designation.columnName)
                    .append(", ")
                    .append("tbl2.").append(ContactDetailDao.Properties.ImageOriginalUrl.columnName)
                    .append(", ")
                    .append("tbl2.").append(ContactDetailDao.Properties.ColorCode.columnName)
                    .append(", ")
                    .append("tbl2.").append(ContactDetailDao.Properties.EmpCode.columnName)
                    .append(", ")
                    .append("tbl2.").append(ContactDetailDao.Properties.Email.columnName)
                    .append(", ")
                    .append("tbl1.").append(GroupMemberDao.Properties.Admin.columnName)
                    .append(", ")
                    .append("tbl1.").append(GroupMemberDao.Properties.MemJid.columnName)
                    .append(", ")
                    .append("tbl1.").append(GroupMemberDao.Properties.Moderator.columnName)
                    .append(" FROM ")
                    .append(GroupMemberDao.TABLENAME).append(" tbl1 ")
                    .append(" LEFT OUTER JOIN ")
                    .append(ContactDetailDao.TABLENAME).append(" tbl2 ")
                    .append(" ON ")
                    .append(" tbl1.").append(GroupMemberDao.Properties.MemJid.columnName)
                    .append(" = ")
                    .append("tbl2.").append(ContactDetailDao.Properties.Jid.columnName)
                    .append(" WHERE tbl1.").append(GroupMemberDao.Properties.GroupJid.columnName)
                    .append(" = ? ")
                    .append(" AND ")
                    .append("tbl2.").append(ContactDetailDao.Properties.Active.columnName)
                    .append(" = 1 ")
                    .append(" AND ")
                    .append("( ").append(whereString).append(' ').append(" ) ")
                    .append(" ORDER BY tbl2.")
                    .append(ContactDetailDao.Properties.Name.columnName)
                    .append(" ASC")
                // limit and offset are Ints appended as text, so only groupJid is bound in this
                // branch.
                if (pagination) {
                    groupMembersQuery.append(" LIMIT ")
                        .append(limit)
                        .append(" OFFSET ")
                        .append(offset)
                        .append(" ")
                }
                cursor = groupMemberDao.database.rawQuery(
                    groupMembersQuery.toString(),
                    arrayOf(groupJid)
                )
            }
            // Rows are deduplicated on the userId that mapMember derives from the jid: the first
            // row for a user, in query order, is kept and later ones are dropped.
            val jidSet = mutableSetOf<String>()
            val groupMembers = arrayListOf<ResGroupMember>()
            try {
                // use closes the cursor even if iteration fails, and the outer catch then returns
                // the members collected so far.
                cursor?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        do {
                            // A row that throws while being mapped is logged and skipped, and the
                            // loop moves on to the next row.
                            try {
                                val groupMember =
                                    mapMember(cursor)
                                if (groupMember != null && !jidSet.contains(groupMember.userId)) {
                                    groupMembers.add(groupMember)
                                    jidSet.add(groupMember.userId)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } while (cursor.moveToNext())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            groupMembers
        }
    }

    /**
     * Reads the first column of the first row of SqlQueries.groupActiveMemberCount, bound to
     * groupJid. An empty result leaves the count at 0.
     */
    override fun getGroupMemberCount(groupJid: String): Observable<Int> {
        return Observable.fromCallable {
            val queryCursor = groupMemberDao.database.rawQuery(
                SqlQueries.groupActiveMemberCount,
                arrayOf(groupJid)
            )

            var memberCount = 0
            queryCursor.use { cursor ->
                if (cursor.moveToFirst()) {
                    memberCount = cursor.getInt(0)
                }
            }
            memberCount
        }
    }

    /**
     * Reads each column by its name, so the column order in the query does not matter. A row
     * becomes a member only when both jid and name pass isNotBlank. Any exception while reading is
     * logged and gives null.
     */
    private fun mapMember(cursor: Cursor): ResGroupMember? {
        try {
            val memberJid = cursor.getString(
                cursor.getColumnIndex(
                    ContactDetailDao.Properties.Jid.columnName
                )
            )
            val memberName = cursor.getString(
                cursor.getColumnIndex(
                    ContactDetailDao.Properties.Name.columnName
                )
            )
            val memberDesignation = cursor.getString(
                cursor.getColumnIndex(
                    ContactDetailDao.Properties.Designation.columnName
                )
            )
            val memberImage = cursor.getString(
                cursor.getColumnIndex(
                    ContactDetailDao.Properties.ImageOriginalUrl.columnName
                )
            )
            val memberCode = cursor.getString(
                cursor.getColumnIndex(
                    ContactDetailDao.Properties.ColorCode.columnName
                )
            )
            val admin =
                cursor.getInt(cursor.getColumnIndex(GroupMemberDao.Properties.Admin.columnName))
            val moderator =
                cursor.getInt(cursor.getColumnIndex(GroupMemberDao.Properties.Moderator.columnName))

            val email = cursor.getString(
                cursor.getColumnIndex(
                    ContactDetailDao.Properties.Email.columnName
                )
            )

            val empCode = cursor.getString(
                cursor.getColumnIndex(
                    ContactDetailDao.Properties.EmpCode.columnName
                )
            )

            if (AppUtils.isNotBlank(memberJid) && AppUtils.isNotBlank(memberName)) {
                val resGroupMember = ResGroupMember()
                // userId is what getUsername derives from the full jid, and it is the key that
                // searchGroupMembers deduplicates on.
                resGroupMember.userId = AppUtils.getUsername(memberJid)
                resGroupMember.name = memberName
                // The employee code is not stored on its own; it is combined with the designation
                // through joinNames.
                resGroupMember.designation = AppUtils.joinNames(empCode, memberDesignation)
                resGroupMember.imageUrl = memberImage
                resGroupMember.colorCode = memberCode
                // Admin and moderator are integer flags: only 1 counts as true, and any other
                // value counts as false.
                resGroupMember.admin = admin == 1

                resGroupMember.moderator = moderator == 1

                resGroupMember.email = email

                return resGroupMember
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Zips two one-shot queries. The first gives the groupJids whose basic and member hashes are
     * both above 0, and the second gives every group-type contact sorted by name.
     * GroupSyncFunction then keeps the contacts not in that set. For groups A, B and C where only
     * B has both hashes above 0, the result is [A, C].
     */
    override fun getGroupIds(): Observable<ArrayList<String>> {
        val basicInfoHashEmpty =
            Observable.fromCallable {
                val queryBuilder = groupInfoDao.queryBuilder()
                // Two conditions in one where call are joined with AND, so a group with only one
                // hash above 0 is left out of the set and will be listed for sync.
                queryBuilder.where(
                    GroupInfoDao.Properties.BasicInfoHash.gt(0),
                    GroupInfoDao.Properties.MembersInfoHash.gt(0)
                )
                val list = queryBuilder.list()
                val set = HashSet<String>()
                for (item in list) {
                    set.add(item.groupJid)
                }
                set
            }
        val groupIds = Observable.fromCallable {
            val queryBuilder = contactDetailDao.queryBuilder()
            queryBuilder.where(ContactDetailDao.Properties.ChatType.eq(ChatType.GROUP.`val`))
            queryBuilder.orderAsc(ContactDetailDao.Properties.Name)
            queryBuilder.build().list() as ArrayList<ContactDetail>
        }
        return Observable.zip(basicInfoHashEmpty,
            groupIds, GroupSyncFunction())
    }

    /**
     * A new row is inserted as given, both hashes included, whatever the flags say. An existing
     * row gets only the hashes whose flag is true copied onto it and is then written back. The
     * result is true unless an exception turns the stream into an error.
     */
    override fun updateGroupInfo(
        groupInfo: GroupInfo,
        changedBasicInfo: Boolean,
        changedMembersInfo: Boolean
    ): Observable<Boolean> {
        return Observable.fromCallable {
            val queryBuilder = groupInfoDao.queryBuilder()
            queryBuilder.where(GroupInfoDao.Properties.GroupJid.eq(groupInfo.groupJid))
            val groupInfoList = queryBuilder.build().list()
            if (groupInfoList.isEmpty()) {
                groupInfoDao.insert(groupInfo)
            } else {
                val updateGroupInfo = groupInfoList[0]
                if (changedBasicInfo) {
                    updateGroupInfo.basicInfoHash = groupInfo.basicInfoHash
                }
                if (changedMembersInfo) {
                    updateGroupInfo.membersInfoHash = groupInfo.membersInfoHash
                }
                groupInfoDao.update(updateGroupInfo)
            }
            true
        }
    }

    /**
     * Every jid gets the configured domain appended, then is updated if a row for (groupJid,
     * memJid) exists and inserted otherwise. Admins are built with (1, 1), moderators with (0, 1)
     * and plain members with (0, 0). The lookups and the writes run in one transaction: syncs of the
     * group that run at the same moment (its info message, the message catch-up, the chat's opening)
     * store their members one after the other, each finding the rows the one before inserted.
     */
    override fun updateGroupMembers(
        groupJid: String,
        adminJids: ArrayList<String>?,
        memberJids: ArrayList<String>?,
        removedMemberJids: ArrayList<String>?,
        moderatorJids: ArrayList<String>?
    ): Observable<Boolean> {
        // callInTx returns the block's value. An exception ends the transaction without committing
        // it, and the Observable emits an error instead of true.
        return Observable.fromCallable { groupMemberDao.session.callInTx {
            val toInsertMembers = ArrayList<GroupMember>()
            val toUpdateMembers = ArrayList<GroupMember>()

            // Admins are handled first, then moderators, then plain members. A stored jid found in
            // several lists is queued for update once per list, and updateInTx writes them in
            // order, so the last list's flags are the ones kept.
            adminJids?.let {
                for (adminJid in it) {
                    val adminJidWithDomain =
                        AppUtils.appendDomain(adminJid, UserConfigManager.domain)
                    val groupMember = GroupMember(
                        groupJid, adminJidWithDomain,
                        1,
                        1
                    )
                    // findMemberId runs against the database, so a jid queued for insert earlier
                    // in this call is not seen here.
                    val groupMemberId = findMemberId(
                        groupJid,
                        adminJidWithDomain
                    )
                    if (groupMemberId.first) {
                        groupMember.id = groupMemberId.second
                        toUpdateMembers.add(groupMember)
                    } else {
                        toInsertMembers.add(groupMember)
                    }
                }
            }

            moderatorJids?.let {
                for (moderatorJid in it) {
                    val moderatorJidWithDomain =
                        AppUtils.appendDomain(moderatorJid, UserConfigManager.domain)
                    val groupMember =
                        GroupMember(
                            groupJid, moderatorJidWithDomain,
                            0,
                            1
                        )
                    val groupMemberId = findMemberId(
                        groupJid,
                        moderatorJidWithDomain
                    )
                    if (groupMemberId.first) {
                        groupMember.id = groupMemberId.second
                        toUpdateMembers.add(groupMember)
                    } else {
                        toInsertMembers.add(groupMember)
                    }
                }
            }

            memberJids?.let {
                for (memberJid in it) {
                    val memberJidWithDomain =
                        AppUtils.appendDomain(memberJid, UserConfigManager.domain)
                    val groupMember = GroupMember(
                        groupJid, memberJidWithDomain,
                        0,
                        0
                    )
                    val groupMemberId = findMemberId(
                        groupJid,
                        memberJidWithDomain
                    )
                    if (groupMemberId.first) {
                        groupMember.id = groupMemberId.second
                        toUpdateMembers.add(groupMember)
                    } else {
                        toInsertMembers.add(groupMember)
                    }
                }
            }

            // Inserts and updates are batched, inside the transaction above.
            if (!toInsertMembers.isEmpty()) {
                groupMemberDao.insertInTx(toInsertMembers)
            }
            if (!toUpdateMembers.isEmpty()) {
                groupMemberDao.updateInTx(toUpdateMembers)
            }

            if (!removedMemberJids.isNullOrEmpty()) {
                //Additional processing for removed users
                val updatedList = ArrayList<String>(removedMemberJids.size)
                // The domain is appended so these jids match the memJid values stored above, which
                // carry it too.
                removedMemberJids.forEach {
                    updatedList.add(AppUtils.appendDomain(it, UserConfigManager.domain))
                }
                val chunkedList = arrayListOf<List<String>>()
                val listToMap = updatedList
                val size = listToMap.size
                // Splits the list into chunks of up to 50: 120 jids give chunks of 50, 50 and 20,
                // starting at 0, 50 and 100.
                for (i in 0 until size step 50) {
                    val list = ArrayList(listToMap.subList(i, minOf(i + 50, size)))
                    chunkedList.add(list)
                }

                chunkedList.forEach {
                    // Delete the removed members of this group, in chunks of 50
                    val removeMembersQueryBuilder =
                        groupMemberDao.queryBuilder()
                    // The groupJid condition keeps the same member's rows in other groups
                    // untouched.
                    removeMembersQueryBuilder.where(
                        GroupMemberDao.Properties.MemJid.`in`(it),
                        GroupMemberDao.Properties.GroupJid.eq(groupJid)
                    )
                    removeMembersQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities()
                }
                // The deletes leave cached entities attached, so clearing the DAO's cache
                // afterwards stops later loads from returning rows that were just deleted.
                groupMemberDao.detachAll()
            }
            true
        } }
    }

    /**
     * Returns (true, id) only when exactly one row matches the group and member. No match or
     * several matches give (false, 0), and the caller then queues an insert.
     */
    private fun findMemberId(
        groupJid: String,
        memberJid: String
    ): Pair<Boolean, Long> {
        val queryBuilder = groupMemberDao
            .queryBuilder()
        queryBuilder.where(GroupMemberDao.Properties.GroupJid.eq(groupJid))
        queryBuilder.where(GroupMemberDao.Properties.MemJid.eq(memberJid))
        val groupMembers = queryBuilder.build().list()
        val groupMemberExists = groupMembers.size == 1
        var groupMemberId = 0L
        if (groupMemberExists) {
            groupMemberId = groupMembers[0].id
        }
        return Pair(groupMemberExists, groupMemberId)
    }

}
