/*
 * Holds the data for one chat button: a label, an integer action code, text and URL payloads, and
 * a page code. It also keeps enum forms of both codes, looked up through each enum's getEnum.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoButton(var label: String?,
                       var action: Int = 0,
                       var content: String?,
                       var url: String?,
                       var messageText: String?,
                       var actionZippiPage: Int = DraravoButtonActionZippiPageEnum.TASK.code,
                       var textToShare: String?) {
    var ssoToken: String? = null
    var autoLoginParams: JButtonAutoLoginParams? = null
    /**
     * Computed once during construction, so assigning action later leaves this unchanged; an
     * unmapped code such as 12 becomes REPLY.
     */
    var actionEnum: DraravoButtonActionEnum =
        DraravoButtonActionEnum.getEnum(action)
    var actionZippiPageEnum: DraravoButtonActionZippiPageEnum =
        DraravoButtonActionZippiPageEnum.getEnum(actionZippiPage)
    var formData: String? = null
}
