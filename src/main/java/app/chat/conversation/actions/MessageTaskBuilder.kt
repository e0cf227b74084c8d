/*
 * Builds a draft task from a chat message and the member tables made by GroupMembersZipper.
 * Assignees are found first from tagged phone numbers, then from full or first names in the text,
 * and each is added once. Those mentions are stripped from the text that becomes the title. The
 * returned flag marks two members who share a full name.
 */
package app.chat.conversation.actions

import app.config.UserConfigManager
import app.connection.ConnectionManager
import app.selection.model.SelectedMember
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.MessageTask
import io.reactivex.functions.Function as ObservableMapper
import java.util.regex.Pattern

class MessageTaskBuilder(private val presenter: ChatPresenter, private val message: ChatMessage) : ObservableMapper<Pair<HashMap<String, SelectedMember>, HashMap<String, String>>, Triple<MessageTask, ArrayList<SelectedMember>, Boolean>> {
    override fun apply(rawInput: Pair<HashMap<String, SelectedMember>, HashMap<String, String>>): Triple<MessageTask, ArrayList<SelectedMember>, Boolean> {
        val resultContacts = ArrayList<SelectedMember>()
        val trackSet = HashSet<SelectedMember>()

        val text = message.text
        // From here on message names this working string, which shadows the ChatMessage property.
        var message = text
        val tags = Pattern.compile("-ashhas-(.*?)-ashhas-")

        // tags are searched in the original text, the copy is cleaned up
        val matcher = tags.matcher(text)
        while (matcher.find()) {
            val phoneTag = text.substring(matcher.start(), matcher.end())
            // Strips the eight-character marker from both ends and splits the rest on commas; for
            // example, a match with inner text 12345,Ann gives [12345, Ann] and phone 12345.
            val phoneNumber = phoneTag.trim().substring(8, phoneTag.length - 8).split(",")
            // Tags that do not split into exactly two parts are neither resolved nor removed from
            // the text.
            if (phoneNumber.size == 2) {
                val phone = phoneNumber[0].trim()
                message = message.replace(phoneTag, "", false)
                rawInput.first[AppUtils.getUsername(phone)]?.let {
                    if (!trackSet.contains(it)) {
                        resultContacts += it
                        Logger.log("CreateTaskFromMessage", it.name + " -- from Tag")
                        trackSet += it
                    }
                }
            }
        }

        val namesToCleanUp = HashSet<String>()
        var isSimilarNames = false
        for (entry in rawInput.second.entries.iterator()) {
            val fullName = entry.value
            if (message.contains(fullName, true) ||
                    message.contains(AppUtils.getFirstName(fullName).trim(), true)) {
                rawInput.first[entry.key]?.let {
                    if (!trackSet.contains(it)) {
                        resultContacts += it
                        Logger.log("CreateTaskFromMessage", it.name + " -- from Name")
                        trackSet += it
                    }
                }
                // A full name already seen under another userId marks the text as ambiguous; the
                // flag is set even if that userId has no SelectedMember.
                if (namesToCleanUp.contains(fullName)) isSimilarNames = true
                else namesToCleanUp += fullName
            }
        }
        for (iName in namesToCleanUp) {
            // The @-prefixed form is replaced before the bare name so that no stray @ remains; all
            // replacements ignore case.
            message = message.replace("@${iName}", "", true).replace(iName, "", true)
            message = message.replace("@${AppUtils.getFirstName(iName).trim()}", "", true)
                    .replace(AppUtils.getFirstName(iName).trim(), "", true)
            Logger.log("CreateTaskFromMessage", "$message -- after $iName")
        }

        val task = MessageTask()
        task.creatorJid = UserConfigManager.jid
        task.creatorName = UserConfigManager.nickname
        // Trims, cuts to the resource's character limit, then trims again so that a cut ending in
        // spaces leaves none.
        task.title = if (message.trim().length > presenter.context.resources.getInteger(R.integer.task_title_mak_chars))
            message.trim().substring(0, presenter.context.resources.getInteger(R.integer.task_title_mak_chars)).trim()
        else message.trim()
        task.description = ""
        val dueDate = if (ConnectionManager.isConfigExpiryValid) {
            System.currentTimeMillis() + ConnectionManager.configExpiryMillis
        } else {
            System.currentTimeMillis()
        }
        task.startTs = dueDate
        task.endTs = 24 * 60 * 60 * 1000L - 1 // one day less one millisecond

        // When no mention was found, the current user is assigned if they appear in the member
        // table; otherwise the list stays empty.
        if (resultContacts.isEmpty()) {
            rawInput.first[AppUtils.getUsername(UserConfigManager.jid)]?.let {
                if (!trackSet.contains(it)) {
                    resultContacts += it
                    trackSet += it
                }
            }
        }
        return Triple(task, resultContacts, isSimilarNames)
    }

}
