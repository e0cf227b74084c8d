/*
 * Display data for one referral status row: avatar image or initial, four labels, a color for the
 * fourth label and an optional button.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoEmpRefStatus(
    var avatarImage: String?,
    var avatarInitial: String?,
    var label1: String,
    var label2: String,
    var label3: String,
    var label4: String,
    var label4Color: Int,
    var button: DraravoButton?
)
