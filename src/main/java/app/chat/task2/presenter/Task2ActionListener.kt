/*
 * Handles taps on task rows. A status tap opens the message thread, a task tap may open a sheet
 * for changing the status, and a hashtag tap opens the tag screen. A task tap checks the network
 * first, then whether the current user is involved, then whether the task was completed recently.
 * Only a task that passes all three gets the status sheet, whose choice is handed to a
 * Task2StatusListener.
 */
package app.chat.task2.presenter

import android.content.Intent
import android.os.Bundle
import app.config.UserConfigManager
import chat.message.task.Task2StatusSheet
import app.chat.task.isCurrentUserInvolved
import app.chat.task.isRecentlyCompleted
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.ui.chat.group.quariro.view.QuariRoActivity
import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class Task2ActionListener(private val fragment: Task2Fragment) : TaskTabAdapter.OnTaskActionListener {

    override fun onTaskStatusClick(chatMessage: ChatMessage) {
        // Group chats are titled with the group name and other chats with the other user's name.
        val toOrFromOppositeUserName = if (chatMessage.chatTypeEnum == ChatType.GROUP) {
            chatMessage.groupName
        } else {
            chatMessage.msgToOrFromUserName
        }

        // The thread opens on this message's stanzaId, with an empty string and an empty map for
        // the remaining options; UserConfigManager.jid!! throws if no user jid is set.
        fragment.startActivity(
            ThreadActivity.createIntent(
                fragment.mContext,
                chatMessage.chatTypeEnum,
                chatMessage.groupTypeEnum,
                chatMessage.msgToOrFromJid,
                toOrFromOppositeUserName,
                chatMessage.stanzaId,
                "",
                UserConfigManager.jid!!,
                HashMap()
            )
        )
    }

    override fun onTaskClick(chatMessage: ChatMessage) {
        // With no connection, only a message is shown and no task state is read.
        if (!AppUtils.isNetworkAvailable(fragment.requireContext())) {
            fragment.showMessage(fragment.getString(R.string.no_internet_connection))
        } else {
            val task = chatMessage.messageTask

            // A missing task, or one that does not involve the current user, is ignored without
            // any feedback.
            if (task != null) {
                if (isCurrentUserInvolved(task)) {
                    if (isRecentlyCompleted(task)) {
                        // The sessionTimeoutMinutes value is formatted into the "can't reopen"
                        // message.
                        fragment.showMessage(
                            fragment.getString(
                                R.string.cant_reopen_post_x_days,
                                UserConfigManager.sessionTimeoutMinutes
                            )
                        )
                    } else {
                        val reqStatus = task.status
                        val statusSheet = Task2StatusSheet()
                        val bundle = Bundle()
                        // The sheet reads the current status from its arguments under
                        // "param_task_status".
                        bundle.putSerializable("param_task_status", reqStatus)
                        statusSheet.arguments = bundle
                        statusSheet.statusListener = Task2StatusListener(fragment, chatMessage)
                        // activity!! throws if the fragment is not attached to an activity when
                        // this runs.
                        statusSheet.show(fragment.activity?.supportFragmentManager!!, statusSheet.tag)
                    }
                }
            }
        }
    }

    override fun onHashtagClick(input: String, jid: String) {
        // Only input containing "#" is acted on, and the jid argument is not used.
        if (input.contains("#")) {
            // Double quotes are removed, and trim drops any characters at or below a space, so
            // "\"#urgent\" " becomes "#urgent".
            val tagName = input.replace("\"", "")
            val tagIntent = Intent(fragment.requireContext(), QuariRoActivity::class.java)
            tagIntent.putExtra("hash_tag", tagName.trim { it <= ' ' })
            tagIntent.putExtra("from_task_fragment", true)
            fragment.startActivity(tagIntent)
        }
    }
}
