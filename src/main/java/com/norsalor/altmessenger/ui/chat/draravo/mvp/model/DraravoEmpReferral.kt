/*
 * Referral detail with three label/value pairs, the third a list, and two optional buttons; the
 * body properties are left out of equals, hashCode, toString and copy.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoEmpReferral(
    var label1: String,
    var value1: String,
    var label2: String,
    var value2: String,
    var label3: String,
    var value3: List<String>,
    var button1: DraravoButton? = null,
    var button2: DraravoButton? = null
) {
    var shortListOfValue3s: List<String>? = null

    var isExpandable = false
}
