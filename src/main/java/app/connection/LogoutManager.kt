/*
 * Handles user logout and trims the stored preferences. logoutSession first ends the
 * identity-provider session through its OpenID Connect logout endpoint when an org id and a
 * refresh token are present. It then passes the result through LogoutRequestMapper,
 * LogoutResponseMapper and SessionLogoutMapper, which closes the XMPP session. clearPreferences
 * snapshots the settings that must survive logout, wipes the preference store, and writes that
 * snapshot back.
 */
package app.connection

import app.chat.data.DataManager
import app.config2.DomainConfig
import app.sync.LoginOption
import app.util.AppUtils
import app.util.Logger
import app.util2.TextHelpers
import com.norsalor.altmessenger.enums.DbInfo
import io.reactivex.Observable

object LogoutManager {

    fun logoutSession(dataManager: DataManager): Observable<Boolean> {
        var orgId : Int = dataManager.orgId
        var refreshToken: String = dataManager.refreshToken
        var keycloakLogout: Observable<Boolean>

        // Both conditions must hold. An orgId of 0 or less, or a blank refresh token, skips the
        // remote logout and the chain starts with true.
        if (orgId > 0 && AppUtils.isNotBlank(refreshToken)) {
            Logger.logDebug(TAG,"Logged in via Okta")
            var keycloakBaseUrl: String = dataManager.keycloakUrl;
            var url: String
            // With no configured base URL the built-in host is used. Either way, orgId 42 gives
            // the path /auth/realms/42/protocol/openid-connect/logout after the host.
            if (AppUtils.isBlank(keycloakBaseUrl)) {
                url = TextHelpers.concatWithIntAndString("https://auth.company.example/auth/realms/",
                        orgId, "/protocol/openid-connect/logout")
            } else {
                url = keycloakBaseUrl + "/auth/realms/" + orgId + "/protocol/openid-connect/logout"
            }

            Logger.logDebug(TAG, "called Okta logout")
            Logger.logDebug(TAG, "url: $url")

            // ResponseToTrueMapper turns any Retrofit response into true, so the chain goes on
            // whatever HTTP status the server returns; only an emitted error stops it.
            keycloakLogout = dataManager.doKeycloakLogout(url, orgId, refreshToken).map(ResponseToTrueMapper)
        } else {
            Logger.logDebug(TAG, "Not Logged out via Okta")
            keycloakLogout = Observable.just(true)
        }
       // Each switchMap step is subscribed only when the step before it emits, so the XMPP session
       // logout in SessionLogoutMapper comes last.
       return keycloakLogout.switchMap(LogoutRequestMapper(dataManager))
        .map(LogoutResponseMapper(dataManager))
        .switchMap(SessionLogoutMapper(dataManager))  // log out of the XMPP session
    }
    private val TAG = "LogoutManager"
    fun clearPreferences(dataManager: DataManager): Boolean {
        Logger.logDebug(TAG, "Doing preferences cleanup");
        // Any exception while reading or restoring is caught, printed and turned into a false
        // result, which can happen after clearAll has already run.
        try {
            // Every value below must be read before clearAll further down, because only what is
            // captured here is written back afterwards.
            var keep =  dataManager.appPreferences
            var ldapLogin = keep.isLdapActivated
            var evar: String =  dataManager.dbEncryptionKey
            var dbInfo: DbInfo =  dataManager.dbInfo
            var avar: String =  dataManager.baseUrl
            var postbox: Boolean =  dataManager.isAllContactFetched
            var battery: Boolean =  keep.isAutoStartOrBatteryOptimizationVisible
            var fcmToken: String =  dataManager.fcmToken
            var isokta: Boolean =  keep.isOkta
            var googleUrl: String =  dataManager.googleUrl
            var facebookUrl: String =  dataManager.facebookUrl
            var office365: Boolean =  keep.isOffice365
            var lastMessageSynced: Boolean =  dataManager.isLastMessageSynced

            var remember: Boolean = dataManager.isStatusForRememberMeAtLogin
            var jid: String =  dataManager.jid
            var userName: String =  dataManager.userName
            var userEmailAddress: String =  dataManager.userEmailAddress
            var domainName: String =  dataManager.domainName
            var idpName: String =  dataManager.idpName
            var orgId: Int =  dataManager.orgId
            var dnda: Boolean = dataManager.isDndDonotAskAgain

            var androidId: String = dataManager.androidId
            var deviceId: String = dataManager.deviceId

            var ids: ArrayList<String> = dataManager.stanzaIdsForPullMessageAfter
            var config: DomainConfig? = dataManager.domainConfig
            var myTaskSynced: Boolean = dataManager.isMyTasksSynced
            var myTaskTimeStamp: Long = dataManager.myTasksLastFetchedTs
            var otherTaskSynced: Boolean = dataManager.isOtherTasksSynced
            var otherTaskTimeStamp: Long = dataManager.otherTasksLastFetchedTs
            var newUser: Boolean = dataManager.isNewUser
            var savedLoginButtons: ArrayList<LoginOption>? = dataManager.savedLoginButtons
            Logger.logDebug(TAG, "orgId: $orgId, idpName: $idpName")
            var rusername = ""
            var rpass = ""
            // Stored credentials are kept only when remember-me is on; otherwise empty strings are
            // written back in their place.
            if (remember) {
                Logger.logDebug(TAG, "Is to be remembered ")
                rusername =  dataManager.inputUserPassword
                rpass =  dataManager.userPassword
                Logger.logDebug(TAG, "Input Username: " + rusername)
            } else {
                Logger.logDebug(TAG, "Remember me was set to false ")
            }


            // Wipes the store. The setters that follow restore the snapshot taken above.
            dataManager.appPreferences.clearAll();

            dataManager.setDbEncryptionKey(evar)
            dataManager.setDbInfo(dbInfo)
            dataManager.setStatusForRememberMeAtLogin(remember)
            dataManager.setInputUserPassword(rusername)
            dataManager.setUserPassword(rpass)

            dataManager.setJid(jid)
            dataManager.setUserName(userName)
            dataManager.setUserEmailAddress(userEmailAddress)
            dataManager.setDomainName(domainName)
            dataManager.setBaseUrl(avar)
            dataManager.setFcmToken(fcmToken)
            dataManager.setIdpName(idpName)
            dataManager.setOrgId(orgId)

            dataManager.setLastMessageSynced(lastMessageSynced);

            dataManager.appPreferences.setLdapActivated(ldapLogin)
            dataManager.setAllContactFetched(postbox)
            dataManager.appPreferences.setAutoStartOrBatteryOptimizationVisible(battery)
            dataManager.appPreferences.setOkta(isokta)
            dataManager.setFacebookUrl(facebookUrl);
            dataManager.setGoogleUrl(googleUrl);
            dataManager.setOffice365(office365);

            dataManager.setDndDonotAskAgain(dnda);

            dataManager.setAndroidId(androidId)
            dataManager.setDeviceId(deviceId)

            // An empty list is not written, so this key stays as clearAll left it.
            if (ids.isNotEmpty()) {
                dataManager.setStanzaIdsForPullMessageAfter(ids)
            }

            // The domain config is nullable and is written back even when it is null.
            dataManager.setDomainConfig(config)

            dataManager.setMyTasksSynced(myTaskSynced)
            dataManager.setMyTasksLastFetchedTs(myTaskTimeStamp)
            dataManager.setOtherTasksSynced(otherTaskSynced)
            dataManager.setOtherTasksLastFetchedTs(otherTaskTimeStamp);
            dataManager.setNewUser(newUser)
            // A null or empty list is skipped, so this key also stays as clearAll left it.
            if (savedLoginButtons != null && savedLoginButtons.isNotEmpty()) {
                dataManager.setSavedLoginButtons(savedLoginButtons);
            }
            return true

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false;
    }
}
