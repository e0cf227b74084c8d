/*
 * A request that adds optional mood text and an image code that starts at -1.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

class DraravoMoodRequest(langCode: String) : DraravoRequest(langCode) {
    var content: String? = null
    var moodImageCode = -1
}
