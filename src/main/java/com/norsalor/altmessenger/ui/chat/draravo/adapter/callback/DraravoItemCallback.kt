/*
 * Declares the callbacks by which bot message rows pass user actions up to the screen hosting the
 * list: picked replies and suggestions, tapped views, mood submissions, card downloads and wishes,
 * text sharing and sending, label redirects, and requests to refresh rows or delete a message. It
 * holds no state; rows pass the index, text or message involved.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter.callback

import android.view.View
import com.norsalor.altmessenger.data.entity.BotMessage

/**
 * Actions raised from the bot message rows. updateIndex and position are adapter positions.
 */
interface DraravoItemCallback {
    fun onReplySelected(replyId: String?, replyOn: String?, updateIndex: Int)
    fun onSuggestionClicked(position: Int, designType: String, data: String, removeChildMessages: Boolean)
    fun onSuggestionClickedWithData(position: Int, data: String, removeChildMessages: Boolean)
    fun onSuggestionSelected(position: Int, formName: String, content: String, removeChildMessages: Boolean)
    fun onItemViewClicked(view: View, updateIndex: Int, data: String)
    fun submitMood(content: String, moodImageCode: Int, position: Int)
    fun downloadCard(updateIndex: Int, cardUrl: String)
    fun shareText(originalMessageText: String)
    fun sendWish(index: Int, cardUrl: String, directiveId: String, answer: Int)
    fun refreshItem(position: Int)
    fun refreshItemDelayed(position: Int)
    fun deleteMessageDelayed(msg: BotMessage?, delay: Long)
    fun sendMessageWithContent(content: String?, text: String?)
    fun sendReply(text: String?, replayDataId: String?)
    fun onLabelRedirection(redirectTo: Int)
    fun showFooter(isExpanded: Boolean)
}
