/*
 * Holds two labels, where only the second carries a colour value.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoColoredSubtitle constructor(
        var label1: String,
        var label2: String,
        var label2Color: Int
    )
