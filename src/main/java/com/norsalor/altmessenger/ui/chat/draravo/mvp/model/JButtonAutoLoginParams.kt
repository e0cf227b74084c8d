/*
 * Carries auto-login settings: credentials, form field and submit ids, page URLs and extra form
 * fields. The strings start empty, and the array and map start as null.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

class JButtonAutoLoginParams {
    var status_messages: Array<String>? = null
    var show_automation: Boolean = false
    var username: String = ""
    var password: String = ""
    var username_field_id: String = ""
    var password_field_id: String = ""
    var submit_id: String = ""
    var page_url: String = ""
    var next_page_url: String = ""
    var displaySequence: String = ""
    var formFields: Map<String, Any>? = null
}
