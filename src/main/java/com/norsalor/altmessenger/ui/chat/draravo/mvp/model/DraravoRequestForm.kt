/*
 * A form request whose jabberId and paramMap have no defaults, so callers must supply both.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoRequestForm(
    var text: String = "",
    var reply: Boolean = false,
    var jabberId: String,
    val paramMap: DraravoLeaveRequestParamMap
)
