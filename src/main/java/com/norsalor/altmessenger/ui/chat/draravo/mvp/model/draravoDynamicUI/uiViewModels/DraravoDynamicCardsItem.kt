/*
 * Holds one dynamic card's data: a numeric type plus an optional image URL, wish, views, reply
 * data id and width.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoView

class DraravoDynamicCardsItem() {
    var type: Int = -1
    var imageUrl: String? = null
    var wishObj: JWish? = null
    var views: Array<DraravoView>? = null
    var replayDataId: String? = null
    var width: Float = 0f

    /**
     * A derived view of type that getEnum reads through, while setting stores the constant's value
     * back into type.
     */
    var typeEnum: DraravoDynamicCardsTypeEnum
        get() = DraravoDynamicCardsTypeEnum.getEnum(type)
        set(value) {
            type = value.value
        }

}
