/*
 * Maps integer codes to two tag-span actions; valueFrom returns the matching constant, or null for
 * any unknown code.
 */
package com.norsalor.altmessenger.ui.chat.draravo

enum class DraravoTagSpanActionEnum(val code: Int) {
    OPEN_CHAT_ACTIVITY(0),
    TOGGLE_EXPANDED_STATUS(1)
    ;

    companion object {
        @JvmStatic
        fun valueFrom(value: Int): DraravoTagSpanActionEnum? {
            return values().find { it.code == value }
        }
    }
}
