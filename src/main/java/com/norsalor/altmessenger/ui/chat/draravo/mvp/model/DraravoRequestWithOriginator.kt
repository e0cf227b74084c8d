package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

/**
 * Inherits reply, which defaults to false, and replayDataId from DraravoRequestWithReply.
 */
class DraravoRequestWithOriginator(langCode: String) : DraravoRequestWithReply(langCode) {
    var botReplyOriginator: String? = null
}
