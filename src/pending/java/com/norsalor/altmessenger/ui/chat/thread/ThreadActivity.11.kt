package com.norsalor.altmessenger.ui.chat.thread

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.connection.SilentObserver
import app.connection.findStanzaPosition
import app.main.core.listener.ActionHost
import app.ui.listener.PageChangeListener
import app.chat.time.TimeStampActivity
import app.chat.screen.ChatScreen
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileStatus
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.widgit.CommitEditText
import com.norsalor.altmessenger.widgit.SmoothRecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class ThreadActivity : TimeStampActivity(), ChatScreen, View.OnLayoutChangeListener,
    SwipeRefreshLayout.OnRefreshListener, ActionHost,
    SmoothRecyclerView.OnLoadMoreItemsListener, ActionMode.Callback,
    CommitEditText.ImageSelectedCallback, View.OnClickListener, PageChangeListener {
    private lateinit var adapter: IndGroupAdapter

    private lateinit var mContext: Context

    private lateinit var disposable: Disposable
    private var rcvJid = ""
    private var currentPosition = 0

    private var highlightSpan: ForegroundColorSpan? = null
    private var actionMode: ActionMode? = null
    private var actionModeMenu: Menu? = null
    private var canMarkAbuse = false

    private val chatMessages: ArrayList<ChatMessage> = ArrayList()
    private lateinit var chatMessage: ChatMessage

    companion object {
        @JvmField
        val TAG: String = ThreadActivity::class.java.simpleName

        @JvmField
        var activeThreadId: String? = null

        fun createIntent(
            context: Context?,
            chatType: ChatType?,
            groupType: GroupType?,
            receiverJid: String?,
            receiverName: String?,
            parentStanzaId: String?,
            clickedStanzaId: String?,
            threadCreatedByJid: String?,
            colorMap: HashMap<String, String>?
        ): Intent {
            val intent = Intent(context, ThreadActivity::class.java)
            intent.putExtra("chat_type", chatType)
            intent.putExtra("group_type", groupType)
            intent.putExtra("receiver_jid", receiverJid)
            intent.putExtra("receiver_name", receiverName)
            intent.putExtra("parent_stanza_id", parentStanzaId)
            intent.putExtra("clicked_msg_stanza_id", clickedStanzaId)
            intent.putExtra(
                "thread_created_by_jid",
                if (TextUtils.isEmpty(threadCreatedByJid)) "" else threadCreatedByJid!!
            )
            // The receiver always gets a map extra, empty when no colours were given.
            if (colorMap != null) {
                intent.putExtra("color_map", colorMap)
            } else {
                intent.putExtra("color_map", HashMap<String, String>())
            }
            return intent
        }
    }

    fun selectItem(position: Int) {
        Logger.debug(TAG, "select()")
        adapter.toggleSelection(position)
        val selectedMessages = adapter.selectedMessages
        if (!selectedMessages.isNullOrEmpty() && actionModeMenu != null) {
            val count = selectedMessages.size
            var checkCanDelete = false
            var checkCanMarkAbuse = false
            // The loop stops at the first message that falls into either group, so that message
            // alone decides which restricted mode applies.
            for (cm in selectedMessages) {
                if (cm.deletedForEveryOne == 1 ||
                    cm.markedAsAbuse == 1 ||
                    cm.messageTypeEnum == MessageType.NOT_SUPPORTED
                ) {
                    checkCanDelete = true
                    break
                }
                if (cm.messageTypeEnum == MessageType.POLL_MESSAGE ||
                    cm.messageTypeEnum == MessageType.POLL_SUBMIT ||
                    cm.messageTypeEnum == MessageType.POLL_FINISHED ||
                    cm.messageTypeEnum == MessageType.FAME_CREATED ||
                    cm.messageTypeEnum == MessageType.TASK2
                ) {
                    checkCanMarkAbuse = true
                    break
                }
            }

            // Every per-message action is hidden first, and the branches below re-show only what
            // the current selection allows.
            actionModeMenu!!.findItem(R.id.action_reply).isVisible = false
            actionModeMenu!!.findItem(R.id.action_tag).isVisible = false
            actionModeMenu!!.findItem(R.id.action_copy).isVisible = false
            actionModeMenu!!.findItem(R.id.action_forward).isVisible = false
            actionModeMenu!!.findItem(R.id.action_create_task).isVisible = false
            actionModeMenu!!.findItem(R.id.action_view_more).isVisible = false
            actionModeMenu!!.findItem(R.id.action_info).isVisible = false
            if (checkCanDelete) {
                //can only delete
                actionModeMenu!!.findItem(R.id.action_delete).isVisible = true
                actionModeMenu!!.findItem(R.id.action_mark_abuse).isVisible = false
                actionMode!!.title = count.toString()
                actionMode!!.invalidate()
                return
            } else if (checkCanMarkAbuse) {
                //can only mark as abuse
                actionModeMenu!!.findItem(R.id.action_delete).isVisible = false
                actionModeMenu!!.findItem(R.id.action_mark_abuse).isVisible = true
                actionMode!!.title = count.toString()
                actionMode!!.invalidate()
                return
            } else {
                //can delete and mark as abuse both
                if (count == 1) {
                    val message = selectedMessages[0]
                    val itemIsSent =
                        message.sentOrReceivedEnum === SentOrReceived.SENT
                    actionModeMenu!!.findItem(R.id.action_reply).isVisible = true
                    actionModeMenu!!.findItem(R.id.action_forward).isVisible = true
                    if (message.messageTypeEnum === MessageType.TEXT) {
                        actionModeMenu!!.findItem(R.id.action_tag).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_copy).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_create_task).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_view_more).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_info).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_delete).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_mark_abuse).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_info_menu).isVisible =
                            itemIsSent // false for received
                        actionModeMenu!!.findItem(R.id.action_delete_menu).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_tag_menu).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_mark_abuse_menu)
                            .isVisible = canMarkAbuse && !itemIsSent
                        val actionTag = actionModeMenu!!.findItem(R.id.action_tag_menu)
                        if (message.isTagged) {
                            actionTag.setIcon(R.drawable.ic_chat_untag)
                            setMenuTitle(actionTag, mContext.getString(R.string.unTag))
                        } else {
                            actionTag.setIcon(R.drawable.ic_chat_tag)
                            setMenuTitle(actionTag, mContext.getString(R.string.tag))
                        }
                    } else {
                        //not text message
                        actionModeMenu!!.findItem(R.id.action_tag).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_copy).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_create_task).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_view_more).isVisible = false
                        actionModeMenu!!.findItem(R.id.action_info).isVisible =
                            itemIsSent // false for received
                        actionModeMenu!!.findItem(R.id.action_delete).isVisible = true
                        actionModeMenu!!.findItem(R.id.action_mark_abuse)
                            .isVisible = canMarkAbuse && !itemIsSent
                        val actionTag = actionModeMenu!!.findItem(R.id.action_tag)
                        if (message.isTagged) {
                            actionTag.setIcon(R.drawable.ic_chat_untag)
                        } else {
                            actionTag.setIcon(R.drawable.ic_chat_tag)
                        }
                    }
                } else {
                    // With several messages selected, abuse can be reported only if none of them
                    // was sent by this user.
                    var noItemSent = true
                    for (cm in selectedMessages) {
                        if (cm.sentOrReceivedEnum === SentOrReceived.SENT) {
                            noItemSent = false
                            break
                        }
                    }
                    actionModeMenu!!.findItem(R.id.action_reply).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_tag).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_copy).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_forward).isVisible = true
                    actionModeMenu!!.findItem(R.id.action_create_task).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_view_more).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_info).isVisible = false
                    actionModeMenu!!.findItem(R.id.action_delete).isVisible = true
                    actionModeMenu!!.findItem(R.id.action_mark_abuse)
                        .isVisible = canMarkAbuse && noItemSent
                }
                // The action mode title shows the number of selected messages. invalidate() makes
                // the visibility changes take effect.
                actionMode!!.title = count.toString()
                actionMode!!.invalidate()
            }
        } else {
            // Reached when the toggle left nothing selected or the action mode menu isn't ready
            // yet.
            showError()
        }
    }

    @Throws(Exception::class)
    fun setFormattedText(
        messageText: TextView,
        message: String
    ) {
        var updatedMessage = message
        val p = Pattern.compile("-ashhas-(.*?)-ashhas-")
        val m = p.matcher(message)
        // Matching runs on the original message while replacements go into updatedMessage.
        // String.replace swaps every copy of the token at once, so a later identical match finds
        // nothing left to replace.
        while (m.find()) {
            var start = m.start()
            var end = m.end()
            val m1 = message.substring(start, end)
            start = 0
            end = m1.length - 1
            // Strips leading and trailing characters up to ' ' by hand, the same rule as
            // String.trim().
            var startTrimming = true
            while (start <= end) {
                val lengthIsZero = m1[if (startTrimming) start else end] <= ' '
                if (startTrimming) {
                    if (!lengthIsZero) {
                        startTrimming = false
                    } else {
                        start++
                    }
                } else {
                    if (lengthIsZero) {
                        end--
                    } else {
                        break
                    }
                }
            }
            val trimmedMatch = m1.subSequence(start, end + 1).toString()
            // Both "-ashhas-" markers are 8 characters long, so this keeps only the text between
            // them.
            val parts = trimmedMatch.substring(8, m1.length - 8).split(",").toTypedArray()
            if (parts.size == 2) {
                var m2 = parts[1]
                start = 0
                end = m2.length - 1
                var startTrimming2 = true
                while (start <= end) {
                    val lengthIsZero2 = m2[if (startTrimming2) start else end] <= ' '
                    if (startTrimming2) {
                        if (!lengthIsZero2) {
                            startTrimming2 = false
                        } else {
                            start++
                        }
                    } else {
                        if (lengthIsZero2) {
                            end--
                        } else {
                            break
                        }
                    }
                }
                // The display name is trimmed so that stray spaces after the comma don't widen the
                // mention.
                m2 = m2.subSequence(start, end + 1).toString()
                val replaceWith =
                    StringBuilder("\u0002 @")
                        .append(m2).append(" ").append("\u0002")
                        .toString()
                updatedMessage = updatedMessage.replace(m1, replaceWith, false)
            }
        }
        val pattern = Pattern.compile("\u0002(.*?)\u0002")
        val matcher = pattern.matcher(updatedMessage)
        val str = SpannableString(updatedMessage)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            str.setSpan(ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(
                RelativeSizeSpan(1.02f),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            str.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        messageText.text = str
        messageText.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getSelectedMessages(): List<ChatMessage> {
        return chatMessages
    }

    fun setMenuTitle(item: MenuItem, title: String) {
        val title = SpannableString(title)
        // Flag 0 applies the span over the whole title.
        title.setSpan(highlightSpan, 0, title.length, 0)
        item.title = title
    }

    override fun onViewLongClicked(view: View, position: Int) {
        Logger.debug(TAG, "onItemLongPressed()")
        // The position must index into chatMessages. Out-of-range positions do nothing.
        if (position >= 0 && position <= chatMessages.size - 1) {
            val message = chatMessages[position]
            // Messages already marked as abuse skip the type checks below and can always be
            // selected.
            if (message.markedAsAbuse == 0) {
                val messageTypeEnum = message.messageTypeEnum
                if (messageTypeEnum != null) {
                    // matched by MessageType ordinal
                    when (messageTypeEnum.ordinal) {
                        // A file whose transfer is waiting or running can't be selected. The toast
                        // says downloading when the file is already uploaded and uploading
                        // otherwise.
                        5, 28 -> {
                            val messageFile = message.messageFile
                            if (messageFile != null && (messageFile.fileStatus == FileStatus.IN_PROGRESS ||
                                        messageFile.fileStatus == FileStatus.WAITING)
                            ) {
                                if (messageFile.isUploaded) {
                                    AppUtils.showToast(this, getString(R.string.downloading_in_progress))
                                } else {
                                    AppUtils.showToast(this, getString(R.string.uploading_in_progress))
                                }
                                return
                            }
                        }
                        // Sent messages of these types never start selection.
                        7, 8, 9, 15, 26 -> {
                            if (message.sentOrReceivedEnum == SentOrReceived.SENT) {
                                return
                            }
                        }
                    }
                }
            }
            // The action mode is started once and reused for later long presses, so the selection
            // persists while items are added.
            if (actionMode == null) {
                actionMode =
                    startSupportActionMode(this@ThreadActivity)
            }
            filterSelection3(position)
            hideAttachmentOptionsIfShown()
        }
    }


    fun startSeekUpdates(stanzaId: String, messageFile: MessageFile, seekTo: Int) {
        // Any earlier timer is stopped first, so only one playback position ticks at a time.
        disposeProgressTimer()
        // interval emits 0 right away and then 1, 2, ... each second. With seekTo = 30 the file
        // shows 30, then 31 after one second.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SilentObserver<Long>() {
                override fun onNext(value: Long) {
                    messageFile.seekTo = seekTo + value
                    // The row is looked up by stanza id on every tick because positions shift as
                    // messages are added or removed.
                    adapter.notifyItemChanged(findStanzaPosition(chatMessages, stanzaId))
                }

                override fun onSubscribe(d: Disposable) {
                    // The handle is kept so that disposeProgressTimer can stop this timer later.
                    disposable = d
                }
            })
    }

}
