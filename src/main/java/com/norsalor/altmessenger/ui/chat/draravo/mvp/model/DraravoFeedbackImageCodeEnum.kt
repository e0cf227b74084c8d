/*
 * Maps integer image codes to thumb icons; valueFrom scans every entry and returns null for an
 * unknown code such as 2.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

enum class DraravoFeedbackImageCodeEnum(val value: Int) {
    THUMB_DOWN(0),
    THUMB_UP(1);

    companion object {
        @JvmStatic
        fun valueFrom(value: Int): DraravoFeedbackImageCodeEnum? {
            return values().firstOrNull { it.value == value }
        }
    }
}
