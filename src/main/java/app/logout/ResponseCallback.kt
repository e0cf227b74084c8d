/*
 * Routes a domain-check result to the presenter's view. Failure hides progress and shows the
 * message. Success hides progress and opens SAML, Okta or password login.
 */
package app.logout

import app.domain.check.DomainProcessedResponse
import app.domain.check.PlaceholderFiller.DomainCheckListener
import app.util.AppUtils

class ResponseCallback(val presenter: LogoutPresenter) : DomainCheckListener {

    override fun onFailure(message: String) {
        presenter.view.hideProgress()
        presenter.view.showMessage(message)
    }

    override fun onSuccess(processedResponse: DomainProcessedResponse) {
        presenter.view.hideProgress()
        // Order matters: a usable SAML URL wins over Okta login; with neither, the view opens the
        // password login.
        when {
            processedResponse.hasSamlUrl && AppUtils.isNotBlank(processedResponse.samlUrl) ->
                presenter.view.openSamlLogin(processedResponse.samlUrl!!)
            // Okta needs both the flag and a non-blank IdP name; the flag alone falls through to
            // password login.
            processedResponse.performOktaLogin && AppUtils.isNotBlank(processedResponse.oktaIdpName) -> {
                // Sends realmId when it is non-empty, otherwise orgId as text; for example realmId
                // "" with orgId 42 gives "42".
                val orgId = if (processedResponse.realmId.isEmpty()) processedResponse.orgId.toString() else processedResponse.realmId
                presenter.view.openOktaLogin(orgId, processedResponse.oktaIdpName)
            }
            else -> {
                presenter.view.openLogin()
            }
        }
    }
}
