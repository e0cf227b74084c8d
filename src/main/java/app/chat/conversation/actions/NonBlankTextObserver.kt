/*
 * Sends typed text only when it has visible content. The text is trimmed of characters with code
 * at most that of a space, and the result is passed to sendText with the flag true only if it is
 * non-empty.
 */
package app.chat.conversation.actions

import android.text.TextUtils
import app.chat.thread.view.ThreadView
import app.search.BasePresenter
import app.util.BaseObserver

class NonBlankTextObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<String>(basePresenter) {

    override fun onNext(message: String) {
        val sb = StringBuilder(message)
        // Leading characters with code up to 32 are removed one by one; for example, "\t hi \n"
        // loses the tab and the space.
        while (sb.isNotEmpty() && sb[0].code <= ' '.code) {
            sb.deleteCharAt(0)
        }
        // Trailing characters are stripped the same way, so "\t hi \n" becomes "hi"; text of only
        // spaces and newlines ends empty.
        while (sb.isNotEmpty() && sb[sb.length - 1].code <= ' '.code) {
            sb.deleteCharAt(sb.length - 1)
        }
        val trimmedMsg = sb.toString()
        // the trimmed text is only checked; the original text is sent
        if (!TextUtils.isEmpty(trimmedMsg)) {
            (presenter.view as ThreadView)
                .sendText(message, true)
        }
    }
}
