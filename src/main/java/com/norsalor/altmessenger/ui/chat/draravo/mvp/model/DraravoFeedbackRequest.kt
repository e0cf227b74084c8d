/*
 * Feedback request adding nullable replayDataId and fdbkReply, and a reply flag defaulting to
 * true.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

class DraravoFeedbackRequest(langCode: String) : DraravoRequest(langCode) {
    var replayDataId: String? = null
    var reply: Boolean = true
    var fdbkReply: String? = null
}
