package com.norsalor.altmessenger.listener

import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoView

/**
 * A media item of a bot message was tapped; fileName is the name it is saved under.
 */
interface DraravoMediaListener {
    fun onMediaItemClicked(message: BotMessage, viewObj: DraravoView, fileName: String)
}
