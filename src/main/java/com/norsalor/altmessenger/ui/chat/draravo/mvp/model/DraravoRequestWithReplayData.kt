package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

open class DraravoRequestWithReplayData(langCode: String) : DraravoRequest(langCode) {
    var replayData: ReplayData? = null
    open class ReplayData {
        var category: String? = null
        var action: String? = null
        var userText: String? = null
    }

    /**
     * Defaults to true, unlike DraravoRequestWithReply, where reply defaults to false.
     */
    var reply: Boolean = true
}
