/*
 * Carries a label's text, icon, overdue flag, redirection code, id list and meeting members.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

class JLabel {
    var text: String? = null

    var iconUrl: String? = null

    var iconName: String? = null

    var isOverdue: Boolean? = null

    var redirectionCode: Int? = null

    var jIds: Array<String>? = null

    var meetingMembers: Array<JLabelMembers>? = null

    /**
     * redirectionCode must be non-null before this is read, since the getter unwraps it with !!;
     * any non-null code maps to TASK.
     */
    var redirectionEnum: JLabelRedirectionEnum
        get() = JLabelRedirectionEnum.getEnum(redirectionCode!!)
        set(value) {
            redirectionCode = value.value
        }
}
