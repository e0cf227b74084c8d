/*
 * Maps the integer codes 1 to 5 to mood constants. valueFrom returns the first constant whose code
 * matches, or null.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response

enum class DraravoMoodImageCodeEnum(val value: Int) {
    AWESOME(1),
    GOOD(2),
    HAPPY(3),
    PATHETIC(4),
    SAD(5);

    companion object {
        @JvmStatic
        fun valueFrom(value: Int): DraravoMoodImageCodeEnum? {
            return values().filter { it.value == value }.getOrNull(0)
        }
    }
}
