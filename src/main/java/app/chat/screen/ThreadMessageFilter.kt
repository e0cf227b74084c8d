/*
 * Shows a reply preview for a live message when it is a thread message of the thread the presenter
 * has open.
 */
package app.chat.screen

import android.text.TextUtils
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

class ThreadMessageFilter(
    private val presenter: ThreadPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    override fun onNext(objects: Any) {
        val threadLiveInfo = objects as ChatMessage
        val threadPresenter = presenter
        // Requires a non-empty stanza id and the thread flag before asking isSameThread, and a
        // message failing any check is dropped silently. The unbraced outer if takes the inner if
        // as its body.
        if (!TextUtils.isEmpty(threadLiveInfo.getStanzaId()) && threadLiveInfo.isThread)
            if (threadPresenter.isSameThread(
                    threadLiveInfo.msgToOrFromJid,
                    threadLiveInfo.getParentStanzaId()
                )
            ) {
                threadPresenter.view.showReplyPreview(threadLiveInfo)
            }
    }
}
