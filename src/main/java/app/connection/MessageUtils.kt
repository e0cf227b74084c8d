/*
 * Top-level helpers and extension functions for chat screens: thin wrappers that forward to
 * data-source queries with fixed defaults, cursor readers that turn rows of message, contact and
 * file columns into ChatHistory items, XML status parsing, hashtag span styling, custom toasts and
 * app locale switching. The locale helpers share one preference key: getLocalizedContext reads it,
 * and updateLocale writes it back and then builds a localized context through a helper chosen by
 * API level. prepareChatHistory owns and closes its cursor and calls readChatHistory once per row,
 * dropping rows that are rejected or that throw. showCustomToast keeps the last toast in a shared
 * top-level variable so that each new toast cancels the one before it.
 */
package app.connection

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.data.entity.ChatMessageDao
import com.norsalor.altmessenger.data.entity.ContactDetailDao
import com.norsalor.altmessenger.data.entity.GroupInfo
import com.norsalor.altmessenger.data.entity.MessageFileDao
import com.norsalor.altmessenger.data.entity.ResGroupMember
import com.norsalor.altmessenger.enums.ChatHistoryType
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.GroupType
import com.norsalor.altmessenger.enums.MessageType
import com.norsalor.altmessenger.enums.SentOrReceived
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoNotifMngrCategory
import com.norsalor.altmessenger.widgit.CommitEditText

import app.chat.bot.view.NotifManagerView
import app.chat.history.ChatHistory
import app.chat.listeners.ColorSpanCallable
import app.chat.listeners.FontCallable
import app.chat.listeners.ForegroundColorCallable
import app.chat.listeners.RoundedBackgroundSpan
import app.chat.listeners.TagClickSpan
import app.chat.listeners.TypefaceCallable
import app.chat.query.ChatMessageDataSource
import app.chat.query.ContactDataSource
import app.chat.query.GroupDataSource
import app.ui.listener.DraravoActionListener
import app.util.AppUtils

import io.reactivex.Observable
import contacts.MemberListCallable

import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.xmlpull.v1.XmlPullParser

/**
 * Holds the most recent toast built by showCustomToast so the next call can cancel it before
 * showing another; the lint suppression is needed because a Toast keeps a Context reference in a
 * static field.
 */
@SuppressLint("StaticFieldLeak")
var lastToast: Toast? = null

/**
 * Bounds-checked lookup that returns null instead of throwing, e.g. position 5 on a 5-element list
 * gives null.
 */
fun ArrayList<ChatMessage>.getChatMessageAt(position: Int): ChatMessage? {
    return if (position in 0 until this.size) this[position] else null
}

/**
 * Forwards every argument positionally to getContactList, defaulting to the first page of 50
 * (beforeMessageId 0, latest false).
 */
fun ContactDataSource.loadChatPage(
    selfType: Boolean = false,
    isArchivedChatScreen: Boolean = false,
    usernames: String? = null,
    property: String? = "",
    latest: Boolean = false,
    beforeMessageId: Int = 0,
    size: Int = 50,
    isBroadcastFlow: Boolean = false,
    fetchData: Boolean = true,
): Observable<ArrayList<com.norsalor.altmessenger.data.entity.ContactDetail>> = getContactList(selfType, isArchivedChatScreen, usernames, property, latest ,beforeMessageId, size, isBroadcastFlow, fetchData)

/** One page of 20 one-to-one contacts (and groups unless registeredOnly), by name, without jid. */
fun ContactDataSource.loadContacts(
    oneToOneChats: Boolean,
    jid: String? = null,
    searchText: String? = null,
    registeredOnly: Boolean = false,
    page: Int = 0,
): Observable<ArrayList<com.norsalor.altmessenger.data.entity.ContactDetail>> =
    getContactList(oneToOneChats, !registeredOnly, jid, searchText, true, page, 20, false, true)

/** One page of the contacts that are not yet members of groupJid, as group members to add. */
fun app.chat.data.DataManager.getGroupContacts(jid: String?, groupJid: String, searchText: String?, page: Int): Observable<ArrayList<ResGroupMember>> =
    Observable.zip(loadContacts(true, jid, searchText, true, page), searchGroupMembers(groupJid, 0, Int.MAX_VALUE, "", false)) { found, members ->
        val memberIds = members.map { it.userId }.toSet()
        // Zip waits for both sources and pairs their first emissions: one page of registered
        // one-to-one contacts, and every member of groupJid (size Int.MAX_VALUE). Contacts whose
        // username is already in the member set are dropped, and the rest are converted with
        // MemberListCallable. The set makes each membership check constant time.
        MemberListCallable(found.filter { AppUtils.getUsername(it.jid) !in memberIds }).call()
    }

/**
 * Reads the MediaStore DATA column of the first row that matches uri and selection, returning null
 * when there is no row. The cursor is closed on every path, including the rethrow of unexpected
 * errors.
 */
fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
    val column = MediaStore.Images.Media.DATA
    val projection = arrayOf(column)
    var cursor: Cursor? = null
    try {
        cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
        // A null cursor or an empty result both fall through to the null return below.
        if (cursor?.moveToFirst() == true) {
            val columnIndex = cursor.getColumnIndexOrThrow(column)
            val path = cursor.getString(columnIndex)
            cursor.close()
            return path
        }
        cursor?.close()
        return null
    } catch (e2: IllegalArgumentException) {
        // IllegalArgumentException, e.g. from getColumnIndexOrThrow when the provider has no such
        // column, is logged and turned into null rather than propagated.
        Log.i("FilePathUtil", String.format(Locale.getDefault(), "getDataColumn: _data - [%s]", e2.message))
        cursor?.close()
        return null
    } catch (th: Throwable) {
        cursor?.close()
        throw th
    }
}

/**
 * Forwards unchanged to searchGroupMembers, with a default page size of 50 and isFromSettings
 * true.
 */
fun GroupDataSource.searchMessages(
    groupJids: String,
    keyword: Int,
    size: Int = 50,
    property: String = "",
    isFromSettings: Boolean = true
): Observable<ArrayList<ResGroupMember>> = searchGroupMembers(groupJids, keyword, size, property, isFromSettings)

/**
 * Returns the language stored under the shared locale preference key, falling back to the current
 * system language code.
 */
fun getSavedLanguage(context: Context): String {
    val systemLanguage = Locale.getDefault().language
    val sharedPreference = PreferenceManager.getDefaultSharedPreferences(context)
    // getString is nullable in Kotlin, so a null is mapped to an empty string so that callers
    // always get a non-null String.
    return sharedPreference.getString("Locale.Helper.Selected.Language", systemLanguage)?:""
}

/**
 * Returns the index where the word under the caret starts and that word's text, so callers can
 * replace a partly typed token. Example: text "hi there\nbob" with the caret at 12 gives (9,
 * "bob"); with no space or newline before the caret, such as "bob" alone, it gives (0, "bob").
 */
fun CommitEditText.getLastWordStartPosition(): Pair<Int, String> {
    var prefix = this.text.toString()
    // selectionEnd is -1 when the field has no selection, and then the whole text is used as the
    // prefix.
    if (this.selectionEnd >= 0) {
        prefix = prefix.substring(0, this.selectionEnd)
    }
    // Newlines count as word breaks; swapping one character for another keeps the length the same,
    // so indices still match the original text.
    prefix = prefix.replace("\n", " ")
    var lastWordStartIndex: Int = prefix.lastIndexOf(" ")
    if (lastWordStartIndex == -1) {
        lastWordStartIndex = 0
    } else {
        // Steps past the space so the returned index points at the word's first character.
        lastWordStartIndex++
        prefix = prefix.substring(lastWordStartIndex)
    }
    return Pair(lastWordStartIndex, prefix)
}

/**
 * Linear scan returning the index of the first message whose stanzaId equals stanzaID, or -1 when
 * the list is empty or nothing matches.
 */
fun ArrayList<ChatMessage>.findStanzaPosition(stanzaID: String): Int {
    if (this.isEmpty()) {
        return -1
    }

    for (i in 0 until this.size) {
        val message = this[i]

        // Messages with a blank stanzaId never match, even when the stanzaID being searched for is
        // blank too.
        if (AppUtils.isNotBlank(message.stanzaId) && message.stanzaId == stanzaID) {
            return i
        }
    }
    return -1
}

/**
 * Styles every pattern match in the given SpannableString in place and returns that same object.
 */
fun applyHashTagSpans(text: SpannableString, setClickable: Boolean, listener: DraravoActionListener?, hashTagPattern: String?): SpannableString {
    // The default pattern keeps the separator before the '#' in the match, so the span covers it
    // too. Example: in "hi #tag" the match is " #tag", start 2, end 7.
    val pattern = if (!TextUtils.isEmpty(hashTagPattern)) Pattern.compile(hashTagPattern) else Pattern.compile("(\n| |\u0002|^)#[\\w\\d]*\\b(?!#)")
    val matcher: Matcher = pattern.matcher(text.toString())
    while (matcher.find()) {
        val start = matcher.start()
        val end = matcher.end()
        if (setClickable) {
            // The click span gets the whole matched text, separator included, and the listener is
            // passed through even when it is null.
            text.setSpan(TagClickSpan(matcher.group(), listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Color, a 1.02 relative size and bold are applied to each match whether or not it is
        // clickable.
        text.setSpan(ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(RelativeSizeSpan(1.02f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        text.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    return text
}

/**
 * A null parser counts as failure.
 */
fun isSuccessResponse(parser: XmlPullParser?, statusId: String = "status"): Boolean {
   return parser?.isStatusSuccess(statusId) ?: false
}

/**
 * Consumes the parser from its current position until the document ends or a closing "query" tag
 * is reached. It reports whether the last element named statusId held exactly "SUCCESS"
 * (case-sensitive), so the parser cannot be read again afterwards.
 */
fun XmlPullParser.isStatusSuccess(statusId: String): Boolean {
    var isSuccess = false
    var keepParsing = true
    try {
        // The loop also stops when an exception escapes, keeping whatever result was found up to
        // that point.
        while (keepParsing) {
            when (this.next()) {
                XmlPullParser.START_TAG -> {
                    val name = this.name
                    // When several status elements appear, each one overwrites isSuccess, so the
                    // last one decides.
                    if (name == statusId) {
                        // Read the text content of the status element, empty when missing
                        var status = try {
                            // An element with no text, such as an empty tag, yields "", which can
                            // never equal "SUCCESS".
                            if (this.next() == XmlPullParser.TEXT) {
                                val text = this.text
                                try {
                                    // Moves past the status element's end tag; a failure here is
                                    // ignored because the text has already been captured.
                                    this.nextTag()
                                }catch (e: Exception) {
                                }
                                text
                            } else ""
                        } catch (e: Exception) {
                            ""
                        }
                        if (AppUtils.isBlank(status)) {
                            status = ""
                        }
                        isSuccess = status == "SUCCESS"
                    }
                }
                XmlPullParser.END_DOCUMENT -> keepParsing = false
                XmlPullParser.END_TAG -> {
                    val name: String = this.name
                    // Only a closing "query" tag ends parsing early; other end tags are skipped.
                    if (name == "query") {
                        keepParsing = false
                    }
                }
            }
        }
    } catch (e: Exception) {
        // Parser errors are printed and swallowed, so malformed XML reports the result found so
        // far, false when no status element was reached.
        e.printStackTrace()
    }

    return isSuccess
}

/**
 * Forwards to getMessagesByStatus with the getAll flag, defaulting to true.
 */
fun ChatMessageDataSource.loadContacts(getAll: Boolean = true): Observable<*> = getMessagesByStatus(getAll)

/**
 * Builds a toast with the custom layout but does not show it; the caller must call show() on the
 * returned toast.
 */
fun showCustomToast(context: Context, message: String?, duration: Int): Toast {
    var toast = lastToast
    // Cancels any toast still on screen so rapid calls replace it instead of queuing behind it.
    toast?.cancel()

    val inflater = LayoutInflater.from(context)
    // A throwaway LinearLayout is passed as parent only to supply layout params; attachToRoot is
    // false, so the view is not added to it.
    val layout = inflater.inflate(R.layout.custom_toast, LinearLayout(context), false)

    val textView = layout.findViewById<TextView>(R.id.tvMessage)
    textView.text = message

    toast = Toast(context)
    // Stored before returning so the next call can cancel this toast.
    lastToast = toast
    toast.view = layout
    // Anchored at the bottom centre, 250 pixels up from the bottom edge.
    toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 250)
    toast.duration = duration

    return toast
}

/**
 * Reads the saved language, falling back to the system language, and hands it to updateLocale,
 * which writes the same value back before applying it.
 */
@SuppressLint("CheckResult")
fun getLocalizedContext(context: Context): Context {
    val systemLanguage = Locale.getDefault().language

    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    val languageVal = preferences.getString("Locale.Helper.Selected.Language", systemLanguage)?:""
    return updateLocale(context, languageVal)
}

/**
 * Saves the language and then returns a context configured for it. On Android N and above this is
 * a new configuration context; below N the given context's resources are updated in place and the
 * same context is returned.
 */
fun updateLocale(context: Context, language: String): Context {
    // save language to SharedPreferences
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    val editor = preferences.edit()
    editor.putString("Locale.Helper.Selected.Language", language)
    // apply() writes asynchronously, so the saved value may not be on disk yet when this returns.
    editor.apply()
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        createLocaleContext(context, language)
    } else {
        updateLocaleLegacy(context, language)
    }
}

/**
 * Sets the process-wide default locale, then returns a new context whose configuration uses the
 * locale for both resources and layout direction, so right-to-left languages mirror the layout.
 */
@TargetApi(Build.VERSION_CODES.N)
@SuppressLint("CheckResult")
fun createLocaleContext(context: Context, language: String): Context {
    val locale = Locale(language)
    Locale.setDefault(locale)
    val configuration = context.resources.configuration
    configuration.setLocale(locale)
    configuration.setLayoutDirection(locale)
    return context.createConfigurationContext(configuration)
}

/**
 * Pre-N path: changes the locale on the shared Resources object, which affects every user of those
 * resources rather than only a new context.
 */
@Suppress("deprecation")
fun updateLocaleLegacy(context: Context, language: String): Context {
    val locale = Locale(language)
    Locale.setDefault(locale)
    val resources = context.resources
    val configuration = resources.configuration
    configuration.locale = locale
    configuration.setLayoutDirection(locale)
    resources.updateConfiguration(configuration, resources.displayMetrics)
    return context
}

/**
 * Builds the chat list from the cursor, using the username derived once from mJid for every row.
 * The cursor is closed by use when this returns or throws.
 */
fun Cursor.prepareChatHistory(mJid: String, searchedChatHistoryType: ChatHistoryType): ArrayList<ChatHistory> {
    val localDataList = ArrayList<ChatHistory>()
    use {
        if (moveToFirst()) {
            val userName = AppUtils.getUsername(mJid)
            do {
                // A row that throws is logged and skipped, so one bad row does not stop the rest
                // of the list.
                try {
                    val chatHistoryData = readChatHistory(userName, searchedChatHistoryType)
                    chatHistoryData?.let {
                        localDataList.add(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } while (moveToNext())
        }
    }
    return localDataList
}

/**
 * Maps the cursor's current row to a ChatHistory, or returns null for rows that must not be
 * listed. The cursor must expose message, contact and file columns together, plus an
 * UNREAD_MESSAGE_COUNT column.
 */
@Throws(Exception::class)
fun Cursor.readChatHistory(username: String, searchedChatHistoryType: ChatHistoryType): ChatHistory? {
    // Rows flagged IgnoreFromList = 1 are hidden.
    if (this.getInt(this.getColumnIndex(ChatMessageDao.Properties.IgnoreFromList.columnName)) == 1) {
        return null
    }

    val chatType = ChatType.getEnum(this.getInt(this.getColumnIndex(ChatMessageDao.Properties.ChatType.columnName)))

    // Bot conversations of all three bot chat types are left out of the history.
    if (chatType == ChatType.BOT || chatType == ChatType.BOT_SENT_MSG || chatType == ChatType.BOT_RECEIVED_MSG) {
        return null
    }

    val conversationID = this.getString(this.getColumnIndex(ChatMessageDao.Properties.ConversationId.columnName))

    // Keeps only conversations owned by this user. Example with username "alice": "alice_bob" is
    // kept, "bob_alice" is dropped because of its prefix, and "alice_alice" is dropped because of
    // its suffix.
    if (!conversationID.startsWith(username) || conversationID.endsWith("_$username")) {
        return null
    }

    val groupType = GroupType.getEnum(this.getInt(this.getColumnIndex(ChatMessageDao.Properties.GroupType.columnName)))
    val messageType = MessageType.getEnum(this.getInt(this.getColumnIndex(ChatMessageDao.Properties.MessageType.columnName)))
    // A plain-text search must not list attachment messages.
    if (searchedChatHistoryType == ChatHistoryType.SEARCHED_TEXT && AppUtils.isAttachmentType(messageType)) {
        return null
    }

    val sentOrReceived = SentOrReceived.getEnum(this.getInt(this.getColumnIndex(ChatMessageDao.Properties.SentOrReceived.columnName)))
    val recipientId = this.getString(this.getColumnIndex(ChatMessageDao.Properties.MsgToOrFromJid.columnName))
    val originalRecipientName = this.getString(this.getColumnIndex(ChatMessageDao.Properties.MsgToOrFromUserName.columnName))

    // Group rows show the group name, while direct chats show the other party's user name.
    val recipientName = if (chatType == ChatType.GROUP)
        this.getString(this.getColumnIndex(ChatMessageDao.Properties.GroupName.columnName))
    else
        originalRecipientName

    var recipientCustomName = this.getString(this.getColumnIndex(ContactDetailDao.Properties.Name.columnName))
    // A non-blank saved contact name takes priority over the name taken from the message.
    recipientCustomName = if (recipientCustomName.isNullOrBlank()) recipientName else recipientCustomName

    val status = this.getString(this.getColumnIndex(ContactDetailDao.Properties.Designation.columnName))

    val historyData = ChatHistory(recipientId, recipientCustomName, status, conversationID, chatType, groupType, messageType, sentOrReceived)
    historyData.searchedChatHistoryType = searchedChatHistoryType
    historyData.setMuteUntil(this.getLong(this.getColumnIndex(ContactDetailDao.Properties.MuteUntilTs.columnName)))
    // Sent messages are labelled "You"; received ones show the original sender's user name, not
    // the custom contact name.
    if (sentOrReceived == SentOrReceived.SENT) {
        historyData.msgSenderName = "You"
    } else {
        historyData.msgSenderName = originalRecipientName
    }

    if (this.getInt(this.getColumnIndex(ChatMessageDao.Properties.Thread.columnName)) == 1) {
        val parentStanzaId = this.getString(this.getColumnIndex(ChatMessageDao.Properties.ParentStanzaId.columnName))
        val threadCreatedByJid = this.getString(this.getColumnIndex(ChatMessageDao.Properties.ThreadCreatedByJid.columnName))
        // A row is marked as a thread only when both the parent stanza id and the creator jid are
        // present; otherwise thread stays at its default.
        if (!parentStanzaId.isNullOrBlank() && !threadCreatedByJid.isNullOrBlank()) {
            historyData.thread = 1
            historyData.parentStanzaId = parentStanzaId
            historyData.threadCreatedByJid = threadCreatedByJid
        }
    }

    // The file type is read only for file and voice messages.
    if (messageType == MessageType.FILE || messageType == MessageType.VOICE_RECORDING) {
        val fileType = FileType.getEnum(this.getInt(this.getColumnIndex(MessageFileDao.Properties.FileType.columnName)))
        historyData.fileCount = this.getInt(this.getColumnIndex(MessageFileDao.Properties.Caption.columnName))
        historyData.fileType = fileType
    }

    historyData.messageId = this.getLong(this.getColumnIndex(ChatMessageDao.Properties.MessageId.columnName))
    historyData.stanzaId = this.getString(this.getColumnIndex(ChatMessageDao.Properties.StanzaId.columnName))
    historyData.imageOriginalUrl = this.getString(this.getColumnIndex(ContactDetailDao.Properties.ImageOriginalUrl.columnName))
    val colorCode = this.getString(this.getColumnIndex(ContactDetailDao.Properties.ColorCode.columnName))
    historyData.colorCode = colorCode
    // An empty color code falls back to a fixed pink "#ee4180" so the avatar always has a color.
    if (colorCode.isNullOrEmpty()) {
        val urlPattern = AppUtils.webUrlPattern
        historyData.colorCode = "#ee4180"
    }

    val chatHistoryLabel = this.getString(this.getColumnIndex(ChatMessageDao.Properties.ChatHistoryLabel.columnName))
    // A non-blank chat-history label replaces the raw message text in the list.
    if (AppUtils.isNotBlank(chatHistoryLabel)) {
        historyData.text = chatHistoryLabel
    } else {
        historyData.text = this.getString(this.getColumnIndex(ChatMessageDao.Properties.Text.columnName))
    }
    if (AppUtils.isAttachmentType(messageType)) {
        historyData.previewText = this.getString(this.getColumnIndex(ChatMessageDao.Properties.Text.columnName))
    }

    // Voice rows get draftCount 2 when the current text contains "Audio" and 1 otherwise. This
    // check must run before the text is replaced by the formatted duration on the line below.
    if (messageType == MessageType.VOICE_RECORDING) {
        val chatText = historyData.text
        if (chatText.contains("Audio")) {
            historyData.draftCount = 2
        } else {
            historyData.draftCount = 1
        }
        historyData.text = this.getString(this.getColumnIndex(MessageFileDao.Properties.AudioDurationFormattedText.columnName))
    }

    historyData.messageStatus = this.getInt(this.getColumnIndex(ChatMessageDao.Properties.MessageStatus.columnName))
    // Integer flags stored as 1 or 0 become booleans; any value other than 1 reads as false.
    historyData.clearChat = this.getInt(this.getColumnIndex(ChatMessageDao.Properties.ClearChat.columnName)) == 1
    // UNREAD_MESSAGE_COUNT is not a DAO property, so the query feeding this cursor must supply a
    // column with that exact name.
    historyData.unreadMessageCount = this.getInt(this.getColumnIndex("UNREAD_MESSAGE_COUNT"))
    historyData.timestamp = this.getLong(this.getColumnIndex(ChatMessageDao.Properties.TimeStamp.columnName))
    historyData.deletedForEveryone = this.getInt(this.getColumnIndex(ChatMessageDao.Properties.DeletedForEveryOne.columnName))
    historyData.pendingCount = this.getInt(this.getColumnIndex(ChatMessageDao.Properties.MarkedAsAbuse.columnName))
    historyData.draftText = this.getString(this.getColumnIndex(ChatMessageDao.Properties.MarkedAsSpamByUserJid.columnName))
    historyData.draftMessageId = this.getString(this.getColumnIndex(ChatMessageDao.Properties.MarkedAsSpamByUserName.columnName))
    historyData.canReply = this.getInt(this.getColumnIndex(ContactDetailDao.Properties.CanReply.columnName)) == 1
    historyData.blocked = this.getInt(this.getColumnIndex(ContactDetailDao.Properties.Blocked.columnName)) == 1
    historyData.active = this.getInt(this.getColumnIndex(ContactDetailDao.Properties.Active.columnName)) == 1
    historyData.previewText = this.getString(this.getColumnIndex(ContactDetailDao.Properties.Email.columnName))
    historyData.forwardName = this.getString(this.getColumnIndex(ContactDetailDao.Properties.EmpCode.columnName))
    return historyData
}

/**
 * Forwards to updateGroupInfo, with member fetching and the loader both off by default.
 */
fun GroupDataSource.fetchGroupInfo(groupInfo: GroupInfo, fetchMember: Boolean = false, showLoader: Boolean = false): Observable<Boolean> =
    updateGroupInfo(groupInfo, fetchMember, showLoader)

/**
 * Recolors pattern matches in an EditText in place. Empty text returns early, and any exception is
 * swallowed, leaving the text as it is.
 */
fun applyHashTagSpanEditText(editText: EditText, pattern: Pattern, tagsColor: Int, typeface: Typeface?) {
        try {
            if (editText.text == null || TextUtils.isEmpty(editText.text)) {
                return
            }
            val s: Spannable = editText.text as Spannable
            // Remove unwanted spans, keeping our custom spans
            for (span in s.getSpans(0, editText.text.length, CharacterStyle::class.java)) {
                // Clearing earlier character styles before re-applying stops spans from stacking
                // on repeated calls and uncolors words that no longer match; RoundedBackgroundSpan
                // instances are kept.
                if (span !is RoundedBackgroundSpan) s.removeSpan(span)
            }
            // Color is always applied, while the typeface span is added only when a typeface is
            // given.
            AppUtils.applySpansFromPattern(pattern, s, ForegroundColorCallable<Any>(tagsColor))
            if (typeface != null)
                AppUtils.applySpansFromPattern(pattern, s, TypefaceCallable<Any>(typeface))

        } catch (t: Exception) {

        }
}

/**
 * Same flow as applyHashTagSpanEditText for CommitEditText, but it uses ColorSpanCallable and
 * FontCallable as the span factories.
 */
fun applyHashTagSpanCommitEditText(editText: CommitEditText, pattern: Pattern, tagsColor: Int, typeface: Typeface?) {
    try {
        if (editText.text == null || TextUtils.isEmpty(editText.text)) {
            return
        }
        val s: Spannable = editText.text as Spannable
        // Remove unwanted spans, keeping our custom spans
        for (span in s.getSpans(0, editText.text!!.length, CharacterStyle::class.java)) {
            // Every CharacterStyle span except RoundedBackgroundSpan is removed before the pattern
            // spans are re-applied.
            if (span !is RoundedBackgroundSpan) s.removeSpan(span)
        }
        AppUtils.applySpansFromPattern(pattern, s, ColorSpanCallable<Any>(tagsColor))
        if (typeface != null)
            AppUtils.applySpansFromPattern(pattern, s, FontCallable<Any>(typeface))

    } catch (t: Exception) {

    }
}
/**
 * Forwards to updateNotifCategory by position: closeView goes to isInitialLoad, normalList to
 * newSelectedPosition, youReportedList to oldSelectedPosition, reportedToYouList to
 * oldSelectedSecondaryPos, and agingList (default -1) to newSecCatPosition.
 */
fun showDraravoNotif(
    draravoNotifManagerView: NotifManagerView,
    closeView: Boolean,
    normalList: Int,
    youReportedList: Int,
    reportedToYouList: Int,
    draravoNotifMngrCategory: DraravoNotifMngrCategory?,
    agingList: Int = -1
) = draravoNotifManagerView.updateNotifCategory(
    isInitialLoad = closeView,
    newSelectedPosition = normalList,
    oldSelectedPosition = youReportedList,
    oldSelectedSecondaryPos = reportedToYouList,
    newCategory = draravoNotifMngrCategory,
    newSecCatPosition = agingList
)
