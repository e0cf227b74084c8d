/*
 * Sets a new group name on every stored group-chat message of one group whose saved name differs
 * or is missing. Returns whether any row was changed.
 */
package app.chat.notify

import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ChatMessageDao
import com.norsalor.altmessenger.enums.ChatType

object GroupNameUpdater {
    @JvmStatic
    fun updateGroupName(chatMessageDao: ChatMessageDao, groupId: String?, groupName: String?): Boolean {
        // A blank id or name skips the query and returns false.
        if (AppUtils.isBlank(groupId) || AppUtils.isBlank(groupName)) {
            return false
        }

        val builder = chatMessageDao.queryBuilder()
        // All three conditions must hold. The name check needs an explicit isNull, because in SQL
        // a NULL column never matches notEq.
        builder.where(ChatMessageDao.Properties.ChatType.eq(ChatType.GROUP.getVal()),
                ChatMessageDao.Properties.MsgToOrFromJid.eq(groupId),
                builder.or(ChatMessageDao.Properties.GroupName.notEq(groupName),
                        ChatMessageDao.Properties.GroupName.isNull()))


        val msgs = builder.build().list()
        if (msgs.isEmpty()) {
            return false
        }
        for (msg in msgs) {
            msg.groupName = groupName
        }

        // Writes every changed row back in a single transaction.
        chatMessageDao.updateInTx(msgs)
        return true
    }
}
