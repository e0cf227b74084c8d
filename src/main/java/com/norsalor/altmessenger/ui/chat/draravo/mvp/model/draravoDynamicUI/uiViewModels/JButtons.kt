/*
 * Describes a group of buttons whose layout and display style are stored as integer codes, each
 * also exposed as an enum view over the same field.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoButton

import java.util.ArrayList

class JButtons {

    var layout: Int = 0

    /**
     * Reading maps layout through getEnum, so an unknown code like 5 reads as FLEX while layout
     * itself still holds 5.
     */
    var layoutEnum: DraravoButtonLayoutEnum
        get() = DraravoButtonLayoutEnum.getEnum(layout)
        set(value) {
            layout = value.value
        }

    var displayType: Int = 0

    /**
     * Unknown displayType codes read as NO_BG_NO_BORDER.
     */
    var displayTypeEnum: DraravoButtonDisplayTypeEnum
        get() = DraravoButtonDisplayTypeEnum.getEnum(displayType)
        set(value) {
            displayType = value.value
        }

    var buttons: ArrayList<DraravoButton>? = null

}
