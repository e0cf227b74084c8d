/*
 * Mutable holder for one message's content: its text, width, nested DraravoView rows or card
 * items, and an integer type that is also exposed as an enum.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.DraravoDynamicCardsItem

class DraravoUIMessage
{
    var messageText: String? = null
    var width: Float = 0f
    var type: Int = -1
    var views: Array<DraravoView>? = null
    var cardsList: Array<DraravoDynamicCardsItem>? = null
    var replayDataId: String? = null
    var threshold: Int? = null
    var shouldDeleteOnSLTapped: Boolean = false

    // Recomputed from type on every read, so an unknown integer reads as EMPTY while type itself
    // keeps the raw value.
    val typeEnum:DraravoUIMessageTypeEnum
        get()
        {
            return DraravoUIMessageTypeEnum.getEnum(type)
        }

    fun setTypeEnum(enum: DraravoUIMessageTypeEnum)
    {
        type = enum.value
    }
}
