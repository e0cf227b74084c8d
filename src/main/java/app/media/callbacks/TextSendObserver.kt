/*
 * Checks whether an emitted string has anything left after stripping leading and trailing
 * characters with code 32 or below. If it does, the view is asked to send the original text with
 * notify set to true.
 */
package app.media.callbacks

import android.text.TextUtils
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.ui.media.presenter.MediaPresenter

class TextSendObserver(
    val presenter: MediaPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    @Suppress("UNCHECKED_CAST")
    override fun onNext(t: Any) {

        val text = t as String

        // The scan runs in two phases: startPos first moves past leading blanks, then endPos moves
        // back past trailing ones.
        var startPos = 0
        var endPos = text.length - 1
        var startFound = false
        var skippedSpaceOrTab: Boolean

        // Skips characters up to the space from both ends
        while (startPos <= endPos) {

            // Every character with code 32 or below counts as blank, so newline, tab and other
            // control characters are skipped too.
            skippedSpaceOrTab = text[if (!startFound) startPos else endPos].code <= 32

            if (!startFound) {
                if (!skippedSpaceOrTab) {
                    startFound = true
                } else {
                    startPos++
                }
            } else {
                if (!skippedSpaceOrTab) {
                    break
                } else {
                    endPos--
                }
            }
        }

        // For example, " ok\t" ends with startPos 1 and endPos 2, giving "ok". "\n\n" pushes
        // startPos to 2, past endPos 1, giving "". An empty string skips the loop entirely.
        val trimmedText = text.subSequence(startPos, endPos + 1).toString()

        // Only the check uses the trimmed text; the view receives t unchanged, surrounding blanks
        // included.
        when (TextUtils.isEmpty(trimmedText)) {
            true -> Unit
            else -> presenter.view.sendText(t, true)
        }
    }

}
