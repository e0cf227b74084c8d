package com.norsalor.altmessenger.ui.chat.draravo

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoMoodImageCodeEnum

/**
 * valueFrom returns null when no entry has the given value.
 */
enum class DraravoTagSpanActionEnum(code: Int) {
    OPEN_CHAT_ACTIVITY(0),
    TOGGLE_EXPANDED_STATUS(1)
    ;

    companion object {
        @JvmStatic
        fun valueFrom(value: Int): DraravoMoodImageCodeEnum? {
            return DraravoMoodImageCodeEnum.values().find { it.value == value }
        }
    }
}
