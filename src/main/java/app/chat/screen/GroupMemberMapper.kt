/*
 * Combines a group's member list with the group's ContactDetail into two maps keyed by member
 * userId. The first map holds a SelectedMember for each member and the second holds that member's
 * name. A single SelectedGroup built from the contact is attached to every member, and the pair
 * feeds TaskFromMessageMapper.
 */
package app.chat.screen

import app.config.UserConfigManager
import app.selection.model.SelectedGroup
import app.selection.model.SelectedMember
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember
import io.reactivex.functions.BiFunction

object GroupMemberMapper :
    BiFunction<List<ResGroupMember>, ContactDetail, Pair<Map<String, SelectedMember>, Map<String, String>>> {

    override fun apply(groupMembers: List<ResGroupMember>, contact: ContactDetail): Pair<Map<String, SelectedMember>, Map<String, String>> {
        val rtList = HashMap<String, SelectedMember>()
        val rtMap = HashMap<String, String>()
        val sg = SelectedGroup(
                contact.groupType,
            contact.jid,
            contact.name,
            contact.colorCode,
            contact.imageOriginalUrl
        )
        for (item in groupMembers) {
            val username = item.name
            val selectedMember =  SelectedMember(
                jid = AppUtils.appendDomain(item.userId, UserConfigManager.domainName),
                name = item.name,
                designation = item.designation,
                colorCode = item.colorCode,
                imageUrl = item.imageUrl,
                email = item.email
            )
            selectedMember.selectedGroup = sg
            // If two items share a userId, the later item overwrites the earlier one in both maps.
            rtList[item.userId] = selectedMember
            rtMap[item.userId] = username
        }
        return Pair(rtList, rtMap)
    }
}
