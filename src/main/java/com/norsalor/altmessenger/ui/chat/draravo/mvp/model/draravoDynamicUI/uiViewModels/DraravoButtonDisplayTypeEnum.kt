/*
 * Maps an integer display code to a button style and back; each constant keeps its code in value,
 * and getEnum turns a stored code into its constant.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

enum class DraravoButtonDisplayTypeEnum(val value: Int) {
    NO_BG_NO_BORDER(0),
    ROUNDED_BLUE_BORDER(1),
    BLUE_BG(2),
    FULL_WHTE_BG_NO_BORDER(3);

    companion object {
        @JvmStatic
        fun getEnum(value: Int): DraravoButtonDisplayTypeEnum {
            // Codes outside 0..3, such as -1 or 7, fall back to NO_BG_NO_BORDER instead of
            // failing.
            return when (value) {
                0 -> NO_BG_NO_BORDER
                1 -> ROUNDED_BLUE_BORDER
                2 -> BLUE_BG
                3 -> FULL_WHTE_BG_NO_BORDER
                else -> NO_BG_NO_BORDER
            }
        }
    }
}
