/*
 * Maps integer card-type codes to enum constants, each keeping its code in value.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

enum class DraravoDynamicCardsTypeEnum(val value: Int){
    DEFAULT(0),DEFAULT_TOP_IMAGE(1),WISH(2);

    companion object{
        @JvmStatic
        fun getEnum(draravoDynamicCardsType: Int): DraravoDynamicCardsTypeEnum{
            return when(draravoDynamicCardsType){
                2 -> WISH
                1 -> DEFAULT_TOP_IMAGE
                else -> DEFAULT
            }
        }
    }
}
