package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

/**
 * * Base class to keep request details
 */
open class DraravoRequest(langCode: String) {
    var text = ""
    /**
     * Read-only, so the language is fixed when the request is constructed.
     */
    val languageCode = langCode
    var jabberId: String? = null
}
