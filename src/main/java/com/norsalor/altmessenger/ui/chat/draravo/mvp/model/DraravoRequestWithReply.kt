package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

open class DraravoRequestWithReply(langCode: String) : DraravoRequest(langCode) {
    /**
     * Defaults to false, the opposite of DraravoRequestWithReplayData's default of true.
     */
    var reply: Boolean = false
    var replayDataId: String? = null
}
