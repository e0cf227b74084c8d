/*
 * Holds one member's optional jid and a non-null name that defaults to empty.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

class JLabelMembers {

    var jid: String? = null
    var name: String = ""


}
