package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoRequest

/**
 * langCode is passed straight to DraravoRequest and is not a property here.
 */
class DraravoRequestFileUpload(var content: String, var fileType: Int, langCode: String): DraravoRequest(langCode) {
}
