package com.norsalor.altmessenger.listener

import com.norsalor.altmessenger.ui.chat.draravo.DraravoTagSpanActionEnum
import com.norsalor.altmessenger.ui.chat.tag.DraravoTagSpan

/**
 * Actions of a bot message: a tag span action, or an action item tapped.
 */
interface DraravoActionListener {
    fun onTagSpanAction(actionItem: DraravoTagSpan.ActionItem, action: DraravoTagSpanActionEnum)
    fun onActionItemClicked(actionsItem: DraravoTagSpan.ActionItem?)
}
