/*
 * Turns a chat message into a draft task and the members it mentions, using the member maps from
 * GroupMemberMapper. Members come first from encoded mention tags in the text, then from
 * case-insensitive matches of full or first names. Matched tags and names are removed, and the
 * rest becomes the title, capped at task_title_mak_chars characters. If nothing matched, the
 * current user's own entry is used. The third value is true when one name matched for two
 * different userIds.
 */
package app.chat.screen

import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.selection.model.SelectedMember
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageTask
import io.reactivex.functions.Function
import java.util.regex.Pattern

class TaskFromMessageMapper(private val presenter: ThreadPresenter, private val chatMessage: ChatMessage) :
    Function<Any, Triple<MessageTask, ArrayList<SelectedMember>, Boolean>> {
    override fun apply(t: Any): Triple<MessageTask, ArrayList<SelectedMember>, Boolean> {
        val tPair = t as Pair<HashMap<String,SelectedMember>, HashMap<String,String>>
        val mentionedMembers = ArrayList<SelectedMember>()
        val mentionedMemberSet = HashSet<SelectedMember>()
        var text = chatMessage.text
        val originalText = text
        val matcher = pattern.matcher(originalText)
        // Each match is one marker-delimited span; the non-greedy group stops at the first closing
        // marker, so adjacent tags are matched separately.
        while (matcher.find()) {
            val tag = originalText.substring(matcher.start(),matcher.end())
            var i = tag.length - 1
            var j = 0
            var startedTrimming = false
            // Trims characters up to and including the space from both ends, as String.trim would;
            // a match always starts and ends with the marker, so nothing is removed here.
            while (j <= i) {
                val checkEnd = tag[if (startedTrimming) i else j] <= ' '
                if (!startedTrimming) {
                    if (!checkEnd) {
                        startedTrimming = true
                    } else j++
                } else {
                    if (!checkEnd) break else i--
                }
            }

            //  you can use trim method here too...
            val trimmed = tag.subSequence(j, i + 1).toString()
            // Eight is the length of the marker, so cutting eight characters from each end leaves
            // the content between the markers.
            val innerEnd = tag.length - 8
            val inner = trimmed.substring(8,innerEnd)
            val words = inner.split(",").toTypedArray()
            // Only content with exactly two comma-separated parts counts, such as "a,b"; tags with
            // more or fewer parts stay in the text.
            if(words.isNotEmpty() && words.size == 2) {
                val index = words[0].trim()
                // Removes every occurrence of this tag from the working text, not only the matched
                // one.
                text = text.replace(tag,"")
                // The member is looked up by AppUtils.getUsername of the first part; the set keeps
                // a member from being added twice.
                tPair.first[AppUtils.getUsername(index)]?.run {
                    if(!mentionedMemberSet.contains(this)) {
                        mentionedMembers.add(this)
                        Logger.logd("CreateTaskFromMessage", "$name -- from Tag")
                        mentionedMemberSet.add(this)
                    }
                }
            }
        }
        val alreadySelectedNames = HashSet<String>()
        var mentionAllGroupMember = false
        tPair.second.forEach {
            // A member matches if the text contains their full name or their trimmed first name,
            // ignoring case.
            if(text.contains(it.value, true) || text.contains(AppUtils.getFirstName(it.value).trim(), true)) {
                tPair.first[it.key]?.apply {
                    if(!mentionedMemberSet.contains(this)) {
                        mentionedMembers.add(this)
                        Logger.logd("CreateTaskFromMessage", "$name -- from Name")
                        mentionedMemberSet.add(this)
                    }
                }
                // A name that matched before belongs to a different userId, so the same display
                // name hit twice sets the flag.
                if (alreadySelectedNames.contains(it.value)) {
                    mentionAllGroupMember = true
                } else {
                    alreadySelectedNames.add(it.value)
                }
            }
        }

        alreadySelectedNames.forEach {
            // The "@" forms are removed before the bare forms, so no stray "@" is left behind; the
            // full name is removed before the first name.
            var stripped = text.replace("@$it","",true)
            stripped = stripped.replace(it, "", ignoreCase = true)
            stripped = stripped.replace("@${AppUtils.getFirstName(it).trim()}", "", ignoreCase = true)
            text = stripped.replace(AppUtils.getFirstName(it).trim(), "", ignoreCase = true)
            Logger.logd("CreateTaskFromMessage", "$text -- after $it")
        }
        val messageTask = MessageTask()
        messageTask.creatorJid = UserConfigManager.jid
        messageTask.creatorName = UserConfigManager.nickname
        // For example, with a limit of 50, a 70-character trimmed text keeps only its first 50
        // characters.
        if(text.trim().length > presenter.context.resources.getInteger(R.integer.task_title_mak_chars)) {
            text = text.trim().substring(0, presenter.context.resources.getInteger(R.integer.task_title_mak_chars))
        }
        messageTask.title = text.trim()
        messageTask.description = ""
        val currentTime = System.currentTimeMillis()

        // When the config expiry is valid, the start time is shifted forward by
        // configExpiryMillis; otherwise it is the current time.
        messageTask.startTs = if (ConnectionManager.isConfigExpiryValid) {
            currentTime + ConnectionManager.configExpiryMillis
        } else {
            currentTime
        }
        messageTask.endTs = 86399999
        // With no mention matched, the current user's member entry, if present in the map, becomes
        // the only member.
        if(mentionedMembers.isEmpty()) {
            tPair.first[AppUtils.getUsername(UserConfigManager.jid)]?.apply {
                if(!mentionedMemberSet.contains(this)) {
                    mentionedMembers.add(this)
                    mentionedMemberSet.add(this)
                }
            }
        }
        return Triple(messageTask, mentionedMembers, mentionAllGroupMember)
    }

    companion object {
        val pattern: Pattern = Pattern.compile("-ashhas-(.*?)-ashhas-")
    }
}
