package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

/**
 * * Request that carries content shared into the bot chat along with the query text
 */
class DraravoRequestWithContent(content: String, langCode: String) : DraravoRequest(langCode) {
    var content: String = content
}
