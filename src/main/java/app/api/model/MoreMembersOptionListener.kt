package app.api.model

import android.content.DialogInterface
import app.config.UserConfigManager
import app.search.BasePresenter
import app.util.BaseObserver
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
import com.norsalor.altmessenger.ui.userorgroupprofile.group.MoreMembersActivity
import com.norsalor.altmessenger.ui.userorgroupprofile.user.UserProfileActivity
import io.reactivex.Observable

/**
 * Runs the member option picked in MoreMembersActivity's dialog. options is the same list the
 * dialog shows, so which indexes it; the entry's text tells the action.
 */
class MoreMembersOptionListener(
    private val activity: MoreMembersActivity,
    private val options: ArrayList<String>,
    private val name: String?,
    private val member: ResGroupMember
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val option = options[which]
        // The member's full id is userId + "@" + domain, as the activity builds it.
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
            presenter.view.showError(activity.getString(R.string.no_internet_connection))
            return
        }
        if (ApplicationLoader.connectionManager.isDisconnected()) {
            presenter.view.showError(activity.getString(R.string.not_connected_to_server))
            return
        }
        val iq = IQGroup(UserConfigManager.domainName!!, UserConfigManager.jid!!,
                UserConfigManager.nickname!!,
                presenter.view.jid, presenter.view.groupJid, action)
        iq.members = arrayListOf(member)
        // Waits up to 60000 ms for the reply; true means the server applied the change.
        val observable = Observable.fromCallable(GroupRequestCallable(ApplicationLoader.connectionManager, iq, 60000))
                .map(GroupResultMapper)
        if (action == IQGroup.Action.MAKE_ADMIN) presenter.subscribeAsync(observable, MemberRemoveObserver(presenter, member, presenter))
        else presenter.subscribeAsync(observable, MemberActionObserver(presenter, member, action, presenter))
    }

    /**
     * Reports a confirmed change to the view; false and errors show the generic message.
     */
    class MemberActionObserver(
        private val presenter: MemberSearchPresenter,
        private val member: ResGroupMember,
        private val action: IQGroup.Action,
        basePresenter: BasePresenter<*>
    ) : BaseObserver<Boolean>(basePresenter) {
        override fun onNext(t: Boolean) {
            if (!t) {
                presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
                return
            }
            when (action) {
                IQGroup.Action.REMOVE_MEMBER -> presenter.view.onMemberRemoved(member)
                // onMemberDemoted marks the member as moderator, and onMemberAdded clears it.
                IQGroup.Action.MAKE_MODERATOR -> presenter.view.onMemberDemoted(member)
                IQGroup.Action.REMOVE_MODERATOR -> presenter.view.onMemberAdded(member)
                else -> {}
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            presenter.view.showError(presenter.context.getString(R.string.something_went_wrong))
        }
    }
}
