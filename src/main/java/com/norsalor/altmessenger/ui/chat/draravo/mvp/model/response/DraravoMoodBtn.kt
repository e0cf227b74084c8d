/*
 * Pairs a mood image code with its text; codes with no matching constant map to null.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response

data class DraravoMoodBtn(
        var imgCode: Int,
        var content: String
) {
    fun getImageCodeEnum(): DraravoMoodImageCodeEnum? {
        return DraravoMoodImageCodeEnum.valueFrom(imgCode)
    }
}
