/*
 * Names two media sizes, each tied to its wire text.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

enum class DraravoMediaSizeEnum(val value: String) {
    LARGE("large"),
    SMALL("small");

    companion object {
        @JvmStatic
        fun valueFrom(value: String): DraravoMediaSizeEnum? {
            // The match is exact and case-sensitive, so "Large" or unknown text returns null.
            return values().firstOrNull { it.value == value }
        }
    }
}
