package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequest

class DraravoFdbkRequest(langCode: String) : DraravoRequest(langCode) {
    var content: String? = null
    /**
     * Always "Android"; langCode is passed to the DraravoRequest constructor.
     */
    var platform: String = "Android"
}
