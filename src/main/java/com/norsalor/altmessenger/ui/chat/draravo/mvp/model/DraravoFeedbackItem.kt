/*
 * One feedback option; getImageCodeEnum passes imgCode to valueFrom, so it gives null when the
 * code matches no entry.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoFeedbackItem(
    var imgCode: Int,
    var content: String,
    var messageText: String
) {
    fun getImageCodeEnum(): DraravoFeedbackImageCodeEnum? = DraravoFeedbackImageCodeEnum.valueFrom(imgCode)
}
