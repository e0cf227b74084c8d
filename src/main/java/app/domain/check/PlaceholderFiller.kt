/*
 * Builds a social-login URL by putting a LoginServer's fields into the placeholders of its
 * forwardUrl template. It also declares the callback through which DomainCheckSubscriber reports
 * the outcome of a domain check.
 */
package app.domain.check

import app.auth.model.LoginServer
import app.util.AppUtils

object PlaceholderFiller {

    /**
     * A null forwardUrl gives an empty string, and the placeholders are filled one after another
     * on the running result.
     */
    fun fillTemplate(server: LoginServer): String {
        var template: String? = server.forwardUrl
        template = replaceIfPresent(template, "@@Scope@@", server.accessLevel)
        template = replaceIfPresent(template, "@@SessionId@@", server.sessionId)
        template = replaceIfPresent(template, "@@RedirectUrl@@", server.redirectUrl)
        template = replaceIfPresent(template, "@@ClientId@@", server.clientId)
        template = replaceIfPresent(template, "@@AppId@@", server.appId)
        return template ?: ""
    }

    fun replaceIfPresent(current: String?, placeholder: String, value: String?): String? {
        return if (AppUtils.isNotBlank(current)) {
            if (AppUtils.isNotBlank(value)) current!!.replace(placeholder, value!!, false)
            else current!!.replace(placeholder, "", false)
        } else current
    }

    interface DomainCheckListener {
        fun onFailure(msg: String)
        fun onSuccess(response: DomainProcessedResponse)
    }
}
