/*
 * Maps the integer kinds stored in DraravoUIMessage.type to named constants, and maps them back.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI

enum class DraravoUIMessageTypeEnum(val value: Int)
{
    EMPTY(-1),
    DEFAULT_TEXT_BUBBLE(0),
    SINGLE_CARD(1),
    HORIZONTAL_SCROLLABLE_CARDS(2),
    SL_SUGGESTIONS(3);


    companion object
    {
        @JvmStatic
        fun getEnum(enumVal: Int): DraravoUIMessageTypeEnum
        {
            // Every unmatched integer, including -1, falls to EMPTY, so getEnum(e.value) returns e
            // for each constant.
            return when (enumVal)
            {
                0 -> DEFAULT_TEXT_BUBBLE
                1 -> SINGLE_CARD
                2 -> HORIZONTAL_SCROLLABLE_CARDS
                3 -> SL_SUGGESTIONS
                else -> EMPTY
            }
        }
    }
}
