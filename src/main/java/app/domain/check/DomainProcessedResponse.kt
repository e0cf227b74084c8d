/*
 * Mutable result that DomainResponseMapper fills in and DomainCheckSubscriber branches on: success
 * and status, a server message, EC302 redirect data, and SSO flags and URLs for the login screen.
 */
package app.domain.check

data class DomainProcessedResponse(
    var success: Boolean,
    var httpStatusCode: Int = 200,
    @JvmField var orgId: Int = 0,
    var message: String? = null,
    @JvmField var performOktaLogin: Boolean = false,
    @JvmField var oktaIdpName: String? = null,
    @JvmField var hasSamlUrl: Boolean = false,
    @JvmField var samlUrl: String? = null,
    @JvmField var keyClockActive: Boolean = false,
    @JvmField var keyClockUrl: String? = null,
    @JvmField var clearInputs: Boolean = false,
    var isEC302: Boolean = false,
    var redirectUrl: String = "https://app.example",
    @JvmField var realmId: String = ""
)
