package com.norsalor.altmessenger.listener

import com.norsalor.altmessenger.ui.chat.draravo.DraravoTagSpanActionEnum
import app.chat.listeners.TagClickSpan

/**
 * Actions of a bot message: a tag span action, or an action item tapped.
 */
interface DraravoActionListener {
    fun onTagSpanAction(actionItem: TagClickSpan.TagInfo, action: DraravoTagSpanActionEnum)
    fun onActionItemClicked(actionsItem: TagClickSpan.TagInfo?)
}
