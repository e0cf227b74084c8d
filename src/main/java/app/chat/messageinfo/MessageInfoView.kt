/*
 * Screen callbacks: a receipts page with totals, an error text, an empty state, or a message with
 * its count.
 */
package app.chat.messageinfo

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ChatMessage

interface MessageInfoView : BaseView {
    fun showMessageInfo(list: ArrayList<MessageInfoItem>,
                        readCount: Int,
                        deliveredCount: Int)

    fun showError(message: String)
    fun showEmpty()
    fun showMessage(message: ChatMessage, count: Int)
}
