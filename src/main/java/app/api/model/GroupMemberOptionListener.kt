package app.api.model

import android.content.DialogInterface
import app.config.UserConfigManager
import app.chatinfo.ChatItem
import chat.message.task.ChatParams
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.axmpp.iq.IQGroup
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import com.norsalor.altmessenger.ui.userorgroupprofile.group.GroupProfileActivity
import com.norsalor.altmessenger.ui.userorgroupprofile.user.UserProfileActivity

/**
 * Runs the member option picked in GroupProfileActivity's dialog. options is the same list the
 * dialog shows, so which indexes it; the entry's text tells the action. A confirmed group change
 * reloads the contact and, through it, the members.
 */
class GroupMemberOptionListener(
    private val activity: GroupProfileActivity,
    private val options: ArrayList<String>,
    private val name: String?,
    private val member: ResGroupMember
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val option = options[which]
        // The member's full id is userId + "@" + domain.
        val jid = member.userId + "@" + UserConfigManager.domain
        when (option) {
            activity.getString(R.string.option_message, name) -> activity.startActivity(
                ChatActivity.createIntent(activity,
                    ChatParams(ChatType.ONE_TO_ONE, GroupType.NONE, jid, member.name, member.colorCode, member.imageUrl)))
            activity.getString(R.string.options_view, name) -> activity.startActivity(
                UserProfileActivity.createIntent(activity,
                    ChatItem(ChatType.ONE_TO_ONE, GroupType.NONE, jid, member.name, member.colorCode, member.imageUrl)))
            activity.getString(R.string.option_remove, name) -> sendMemberIq(IQGroup.Action.REMOVE_MEMBER)
            activity.getString(R.string.option_make_admin) -> sendMemberIq(IQGroup.Action.MAKE_ADMIN)
            activity.getString(R.string.options_make_moderator) -> sendMemberIq(IQGroup.Action.MAKE_MODERATOR)
            activity.getString(R.string.options_remove_moderator) -> sendMemberIq(IQGroup.Action.REMOVE_MODERATOR)
        }
    }

    /**
     * Sends the group IQ for this one member; offline or disconnected, only an error is shown.
     */
    private fun sendMemberIq(action: IQGroup.Action) {
        val presenter = activity.presenter
        if (!NetworkUtil.isConnected()) {
            presenter.view.showError(presenter.context.getString(R.string.no_internet_connection))
        } else if (ApplicationLoader.connectionManager.isDisconnected()) {
            presenter.view.showError(presenter.context.getString(R.string.not_connected_to_server))
        } else {
            presenter.subscribe(presenter.sendGroupIq(action, arrayListOf(member)), presenter.refreshObserver)
        }
    }
}
