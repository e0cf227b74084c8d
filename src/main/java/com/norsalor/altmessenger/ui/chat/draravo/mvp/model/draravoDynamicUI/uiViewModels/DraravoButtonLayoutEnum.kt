/*
 * Maps an integer layout code to a button layout constant and back through value.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

enum class DraravoButtonLayoutEnum(val value: Int) {
    FLEX(0),
    VERTICAL(1);

    companion object {
        @JvmStatic
        fun getEnum(value: Int): DraravoButtonLayoutEnum {
            // Any code other than 1, such as 2 or -1, resolves to FLEX.
            return when (value) {
                0 -> FLEX
                1 -> VERTICAL
                else -> FLEX
            }
        }
    }
}
