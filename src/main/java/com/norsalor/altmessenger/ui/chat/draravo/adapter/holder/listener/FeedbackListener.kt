package com.norsalor.altmessenger.ui.chat.draravo.adapter.holder.listener

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoFeedbackItem

/**
 * A feedback reason picked in a bot feedback row.
 */
interface FeedbackListener {
    fun onFeedbackItemSelected(reasonItem: DraravoFeedbackItem, position: Int)
}
