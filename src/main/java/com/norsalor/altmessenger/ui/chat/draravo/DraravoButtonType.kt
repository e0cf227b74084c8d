/*
 * Maps integer codes to button styles. getEnum turns any code other than 1 or 2, including 0 and
 * negatives, into DEFAULT.
 */
package com.norsalor.altmessenger.ui.chat.draravo

enum class DraravoButtonType (val value: Int = 0) {
    DEFAULT(0),
    FULL_LENGTH(1),
    NO_BG(2);

    companion object {
        @JvmStatic
        fun getEnum(value: Int): DraravoButtonType {
            return when (value) {
                1 -> FULL_LENGTH
                2 -> NO_BG
                else -> DEFAULT
            }
        }
    }
}
