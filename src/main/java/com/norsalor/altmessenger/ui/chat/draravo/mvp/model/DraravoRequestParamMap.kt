/*
 * The base request plus an untyped paramMap, which stays null until a caller sets it.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

class DraravoRequestParamMap(langCode: String) : DraravoRequest(langCode) {
    var paramMap: Any? = null
}
