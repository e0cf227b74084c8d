/*
 * Holds a response's UI messages and notification; both start null and stay null unless set, so
 * readers must check each.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoNotification
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.DraravoUIMessage

class DraravoResponse {
    var uiMessages: Array<DraravoUIMessage>? = null
    var notification: DraravoNotification? = null
}
