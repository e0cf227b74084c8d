/*
 * Describes one row of a message's layout: an integer type that picks the row's kind, plus one
 * nullable payload field per kind. Nothing here links type to a payload field; all nine start
 * null, and any number of them may be set at once.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoQiloItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JButtons
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JLabel
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JLeaveHistory
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JMedia
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JMultiColumn
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JNewsItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JStockMarketItem
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.JStoryLineItem

class DraravoView
{
    // Raw kind code. -1 matches EMPTY, and any value that DraravoViewTypeEnum.getEnum does not
    // list also reads as EMPTY through typeEnum.
    var type: Int = -1

    var mediaObj: JMedia? = null
    var labelObj: JLabel? = null
    var multiColumnObj: JMultiColumn? = null
    var buttonsObj: JButtons? = null
    var slObj: JStoryLineItem? = null
    var stockObj: JStockMarketItem? = null
    var qiloObj: DraravoQiloItem? = null
    var newsItem: JNewsItem? = null
    var leaveHistoryObj: JLeaveHistory? = null


    // Derived on each read rather than stored, so a change to type, whether assigned directly or
    // through setTypeEnum, shows up at once.
    val typeEnum:DraravoViewTypeEnum
        get()
        {
            return DraravoViewTypeEnum.getEnum(type)
        }

    fun setTypeEnum(enum: DraravoViewTypeEnum)
    {
        type = enum.value
    }
}
