/*
 * Carries a file upload response's content string, mapped by field name.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response

data class ResponseDraravoFileUploadBase64(
    var content: String
)
