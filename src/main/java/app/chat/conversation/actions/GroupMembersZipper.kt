/*
 * Combines a group's member list with the group's contact record into two lookup tables keyed by
 * each member's raw userId: one maps to a SelectedMember and one to the member's display name.
 * MessageTaskBuilder reads both to resolve tag and name mentions.
 */
package app.chat.conversation.actions

import app.config.UserConfigManager
import app.selection.model.SelectedGroup
import app.selection.model.SelectedMember
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember
import io.reactivex.functions.BiFunction

object GroupMembersZipper : BiFunction<ArrayList<ResGroupMember>, ContactDetail, Pair<HashMap<String, SelectedMember>, HashMap<String, String>>> {
    override fun apply(groupMembers: ArrayList<ResGroupMember>, selectedContact: ContactDetail): Pair<HashMap<String, SelectedMember>, HashMap<String, String>> {
        val bareJidToSelectedMember = HashMap<String, SelectedMember>()
        val bareJidToFullName = HashMap<String, String>()
        // One SelectedGroup instance is shared by every member built below.
        val group = SelectedGroup(selectedContact.groupType, selectedContact.jid,
                selectedContact.name, selectedContact.colorCode, selectedContact.imageOriginalUrl)
        // An empty member list yields two empty maps, and a repeated userId keeps only the last
        // member's entries.
        for (groupMember in groupMembers) {
            // The member's id gets the configured domain appended, while the map keys keep the
            // userId without it.
            val sm = SelectedMember(AppUtils.appendDomain(groupMember.userId, UserConfigManager.domainName),
                    groupMember.name, groupMember.designation,
                    groupMember.colorCode, groupMember.imageUrl,
                    email = groupMember.email)
            sm.selectedGroup = group
            bareJidToSelectedMember[groupMember.userId] = sm
            bareJidToFullName[groupMember.userId] = groupMember.name
        }
        return Pair(bareJidToSelectedMember, bareJidToFullName)
    }
}
