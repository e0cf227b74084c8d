/*
 * Turns the HTTP response of a company-URL check into a DomainProcessedResponse. On success it
 * also writes the company's login setup into DataManager. HttpErrorMessages.parseResponse returns
 * a triple of an ok flag, a message or code, and the parsed body. A failed parse keeps success
 * false and carries the message. An EC302 code only fills in the redirect fields. Otherwise the
 * SSO state is reset and the organization and URLs are stored, and the provider lists decide which
 * login options the caller gets.
 */
package app.domain.check

import android.content.Context
import app.api.response.ApiResponse
import app.auth.model.CompanyDomainResponse
import app.chat.data.DataManager
import app.chat.notify.HttpErrorMessages
import app.config.UserConfigManager
import app.sync.LoginOption
import app.util.AppUtils
import io.reactivex.functions.Function
import retrofit2.Response

/**
 * Maps the raw HTTP Response from the backend API into a processed DomainProcessedResponse object.
 */
class DomainResponseMapper(
    private val context: Context,
    private val dataManager: DataManager
) : Function<Response<ApiResponse<CompanyDomainResponse>>, DomainProcessedResponse> {

    override fun apply(responseJson: Response<ApiResponse<CompanyDomainResponse>>): DomainProcessedResponse {
        val httpStatus = HttpErrorMessages.parseResponse(context, responseJson, true)
        // The result starts as a failure with the real status code. An ok flag with a null body
        // therefore stays a failure with no message.
        val responseData = DomainProcessedResponse(
            success = false,
            httpStatusCode = responseJson.code()
        )

        if (!httpStatus.first) {
            responseData.message = httpStatus.second
        } else if (httpStatus.third != null) {
            val companyConfigResponse = httpStatus.third!!
            responseData.success = true

            // EC302 touches no DataManager state; the subscriber retries against redirectUrl.
            if (httpStatus.second == "EC302") {
                responseData.isEC302 = true
                responseData.redirectUrl = companyConfigResponse.redirectionUrl
            } else {
                responseData.orgId = companyConfigResponse.organizationId

                val realmId = companyConfigResponse.realm
                responseData.realmId = realmId

                // Reset SSO state
                dataManager.idpName = ""
                dataManager.setLoggedInViaKeycloak(false)
                dataManager.keycloakUrl = ""
                dataManager.appPreferences.setKeycloakActive(false)
                dataManager.refreshToken = ""
                dataManager.googleUrl = ""
                dataManager.isOffice365 = false
                dataManager.facebookUrl = ""
                // Every successful non-redirect check starts from these cleared values, so a
                // previous company's login options never remain; the branches below set only what
                // this response offers.
                dataManager.savedLoginButtons = ArrayList()

                val orgChanged = companyConfigResponse.organizationId
                val companyUrlNew = companyConfigResponse.companyUrl
                val companyUrlOld = dataManager.domainName

                // Handle Organization Change
                if (AppUtils.isNotBlank(companyUrlOld) && companyUrlNew != companyUrlOld) {
                    // This runs only when an earlier domain was stored and it differs from the new
                    // one. It wipes the stored passwords, restarts the contact sync from timestamp
                    // 0 and sets clearInputs for the caller. A first check, where the old domain
                    // is blank, clears nothing.
                    dataManager.inputUserPassword = ""
                    dataManager.userPassword = ""
                    dataManager.isClearContacts = true
                    dataManager.isAllContactFetched = false
                    dataManager.deltaApiCallTimestamp = 0L
                    responseData.clearInputs = true
                }

                dataManager.domainName = companyConfigResponse.companyUrl
                dataManager.orgId = orgChanged

                // Store realmId
                dataManager.appPreferences.realmId = companyConfigResponse.realm

                val baseUrlList = companyConfigResponse.baseUrl
                // Without baseUrl in the response, the stored HRIS base URL and pendingUrl keep
                // their earlier values.
                if (baseUrlList != null) {
                    dataManager.appPreferences.setHrisBaseUrl(baseUrlList.hrisBaseUrl)
                    UserConfigManager.pendingUrl = baseUrlList.hrisBaseUrl
                }

                // Organization 290 skips all provider parsing and always asks for the Okta flow
                // with a fixed IdP name.
                if (orgChanged == 290) {
                    // Okta Login Flow
                    responseData.performOktaLogin = true
                    responseData.oktaIdpName = "Okta"
                } else {
                    val defaultServer = companyConfigResponse.defaultServer
                    val knoxServerList = companyConfigResponse.identityProviders

                    // A blank defaultServer leaves only the reset state: no buttons, no SAML and
                    // no social URLs.
                    if (AppUtils.isNotBlank(defaultServer)) {
                        if (defaultServer.equals("None", ignoreCase = true)) {
                            dataManager.isOffice365 = false

                            if (!companyConfigResponse.isLdapActive && companyConfigResponse.isKeycloakEnabled && knoxServerList != null && !knoxServerList.isEmpty()) {
                                val staticLoginButtonPojos = ArrayList<LoginOption>()
                                val keycloakUrl = companyConfigResponse.keycloakUrl

                                // The Keycloak URL is stored only for a positive organization id.
                                if (orgChanged > 0 && AppUtils.isNotBlank(keycloakUrl)) {
                                    dataManager.keycloakUrl = keycloakUrl!!
                                    responseData.keyClockUrl = keycloakUrl
                                    responseData.keyClockActive = true
                                }

                                var idpName = ""
                                var isDefaultIDP = false

                                // The loop stops at the first default provider. Providers before
                                // it become buttons, and the default one does not. Example: [A,
                                // B(default)] sets isDefaultIDP with idpName B, and A's button is
                                // then discarded. With no default provider, every entry becomes a
                                // button and idpName ends as the last name.
                                for (server in knoxServerList) {
                                    idpName = server.name
                                    if (server.isDefaultIdp) {
                                        isDefaultIDP = true
                                        break
                                    }
                                    if (server.name.contains("Office365")) dataManager.isOffice365 = true
                                    staticLoginButtonPojos.add(LoginOption(server.label, server.name))
                                }

                                if (isDefaultIDP) {
                                    responseData.performOktaLogin = true
                                    responseData.oktaIdpName = idpName
                                    // This early return skips the social-login and SAML steps
                                    // below.
                                    return responseData
                                } else if (!staticLoginButtonPojos.isEmpty()) {
                                    dataManager.idpName = idpName
                                    dataManager.savedLoginButtons = staticLoginButtonPojos
                                }
                            }

                            // This is read for any None default, even when the Keycloak branch did
                            // not run. Only the Google and Facebook types are kept, and a later
                            // entry of the same type overwrites an earlier one.
                            val loginServerList = companyConfigResponse.loginServerList
                            if (loginServerList != null && !loginServerList.isEmpty()) {
                                for (server in loginServerList) {
                                    if (AppUtils.isNotBlank(server.socialAppType)) {
                                        if (server.socialAppType.equals("Google", ignoreCase = true)) {
                                            dataManager.googleUrl = PlaceholderFiller.fillTemplate(server)
                                        } else if (server.socialAppType.equals("Facebook", ignoreCase = true)) {
                                            dataManager.facebookUrl = PlaceholderFiller.fillTemplate(server)
                                        }
                                    }
                                }
                            }
                        }

                        if (companyConfigResponse.isLdapActive && (defaultServer.equals("LDAP", ignoreCase = true) || defaultServer.equals("SP", ignoreCase = true))) {
                            responseData.hasSamlUrl = true
                            responseData.samlUrl = "https://" + companyConfigResponse.companyUrl + "/samlLogin.jsp"
                        }
                    }
                }
            }
        }
        return responseData
    }
}
