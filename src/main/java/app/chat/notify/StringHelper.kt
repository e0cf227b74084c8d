/*
 * Small string helpers for trimmed and case-insensitive comparison, blank checks and
 * result-code-to-message lookup; JvmName exposes them to Java as static methods of StringHelper.
 */
@file:JvmName("StringHelper")

package app.chat.notify

import android.content.Context
import android.text.TextUtils
import com.norsalor.altmessenger.R
import java.util.Locale

/**
 * Nulls equal only each other; otherwise both sides are trimmed, so " a " equals "a".
 */
fun isEqual(text1: String?, text2: String?): Boolean {
    if (text1 == null && text2 == null) return true
    if (text1 == null) return false
    return if (text2 == null) false else text1.trim().equals(text2.trim())
}

/**
 * Unknown result codes return null.
 */
fun getErrorMessage(context: Context, rc: String): String? {
    return when (rc) {
        "TASK_ALREADY_UPDATED" -> context.getString(R.string.task_already_updated)
        "USER_NOT_PART_OF_GROUP" -> context.getString(R.string.selected_user_is_not_a_participant)
        "TOKEN_FAILURE" -> context.getString(R.string.token_authentication_failed)
        "REOPEN_TIME_LAPSED" -> context.getString(R.string.time_to_reopen_elapsed)
        "YOU_NOT_PART_OF_GROUP" -> context.getString(R.string.you_are_no_longer_a_member_of_this_group)
        "ORG_NOT_ENABLED" -> context.getString(R.string.org_not_enabled)
        "ONLY_REOPEN_ALLOWED" -> context.getString(R.string.only_reopen_action_allowed)
        "CANNOT_UPDATE_TASK" -> context.getString(R.string.you_cannot_update_this_task)
        "CANNOT_UPDATE_PROGRESS" -> context.getString(R.string.cannot_update_progress_status)
        "CANNOT_SUBMIT_POLL" -> context.getString(R.string.you_cannot_submit_poll)
        "SOMETHING_WRONG_TRY_LATER" -> context.getString(R.string.error_try_again)
        "SOMETHING_WRONG" -> context.getString(R.string.something_went_wrong)
        else -> null
    }
}

fun containsIgnoreCase(str: String?, searchStr: String?): Boolean {
    if (str == null || searchStr == null) return false
    // Locale.US keeps device case rules out of the comparison; an empty searchStr matches any
    // non-null str.
    return str.lowercase(Locale.US).contains(searchStr.lowercase(Locale.US))
}

inline fun String?.isNotBlank(): Boolean = !isBlank()
/**
 * Null or empty counts as blank, as does text left empty after trimming spaces and control
 * characters.
 */
fun String?.isBlank(): Boolean = TextUtils.isEmpty(this) || this!!.trim { it <= ' ' }.isEmpty()
