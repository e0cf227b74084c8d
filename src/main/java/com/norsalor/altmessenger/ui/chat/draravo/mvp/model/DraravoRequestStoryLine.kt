/*
 * A story-line request whose reply and botReplyOriginator stay null rather than defaulting to a
 * value.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

/**
 * paramMap comes before langCode, so leaving out paramMap means passing langCode by name.
 */
class DraravoRequestStoryLine(paramMap: DraravoStoryLineParamMap? = null, langCode: String) : DraravoRequest(langCode) {
    var paramMap: DraravoStoryLineParamMap? = paramMap
    var replayDataId: String? = null
    var reply: Boolean? = null
    var botReplyOriginator: String? = null
}
