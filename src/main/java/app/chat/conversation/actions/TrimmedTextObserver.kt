/*
 * Sends typed text only when it has visible content. The text is trimmed of characters with code
 * at most that of a space, and sendText is called with the flag false only if the result is
 * non-empty.
 */
package app.chat.conversation.actions

import android.text.TextUtils
import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver

class TrimmedTextObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<String>(basePresenter) {

    override fun onNext(message: String) {
        val sb = StringBuilder(message)
        // Leading characters with code up to 32 are removed one by one; for example, "  ok\n"
        // loses both spaces.
        while (sb.isNotEmpty() && sb[0].code <= ' '.code) {
            sb.deleteCharAt(0)
        }
        // Trailing ones go the same way, so "  ok\n" becomes "ok"; whitespace-only input ends
        // empty and nothing is sent.
        while (sb.isNotEmpty() && sb[sb.length - 1].code <= ' '.code) {
            sb.deleteCharAt(sb.length - 1)
        }
        val trimmedMsg = sb.toString()
        // the trimmed text is only checked; the original text is sent
        if (!TextUtils.isEmpty(trimmedMsg)) {
            (presenter.view as ThreadView)
                .sendText(message, false)
        }
    }
}
