/*
 * Turns a server login response into a stored session. performLoginUser validates the socket
 * details and, when a different user was logged in before, wipes tables, preferences, sync state
 * and cache before logging in. performLogin writes the session into the DataManager, saves the
 * user's own contact and updates message status, and LoginCompleteObserver receives the final
 * Boolean. dataManager must be assigned before these run.
 */
package app.signup

import android.content.Context
import app.config.UserConfigManager
import app.connection.LogoutManager
import app.chat.data.DataManager
import app.search.BasePresenter
import app.auth.model.LoginResponse
import app.util.Analytics
import app.util.BaseObserver
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.LoginMethod
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File
import java.security.SecureRandom
import java.util.Locale

class LoginPresenter(val context: Context) : BasePresenter<LoginView>() {

    /**
     * Must be set before performLoginUser, performLogin, logout or domain are used; lateinit
     * throws on earlier access.
     */
    lateinit var dataManager: DataManager

    /**
     * Deletes a file, or deletes a directory depth-first, stopping at the first child that fails.
     * It returns false for null, for a path that is neither a file nor a directory, or when any
     * delete fails. An empty directory is deleted directly because the loop runs zero times.
     */
    fun deleteRecursively(fileOrDirectory: File?): Boolean {

        var success = false
        if (fileOrDirectory != null && fileOrDirectory.isDirectory) {
            for (file in fileOrDirectory.list()) {
                success = deleteRecursively(File(fileOrDirectory, file))
                if (!success) {
                    return false
                }
            }
            success = fileOrDirectory.delete()

        } else if (fileOrDirectory != null && fileOrDirectory.isFile) {
            success = fileOrDirectory.delete()
        }

        return success
    }

    /**
     * On the rejection path it hides progress, shows a generic error and clears loading without
     * subscribing to anything.
     */
    fun performLoginUser(loginResponse: LoginResponse, loginMethod: LoginMethod) {
        // Neither a socket host nor a port came with the response
        if (AppUtils.isBlank(loginResponse.host) && loginResponse.port <= 0) {
            view.hideProgress()
            val errorMsg = context.getString(R.string.something_went_wrong)
            view.showError(errorMsg)
            view.setLoading(false)
        } else {
            val userId = loginResponse.userId
            // A blank previous user means nobody was logged in before, so the data wipe is
            // skipped.
            val previousUserId = AppUtils.getUsername(dataManager.getLastUser())
            // Another user was logged in before: clear the local data first
            val loginObservable = if (AppUtils.isNotBlank(previousUserId) && userId != previousUserId) {
                // Chain order: deleteAllTables runs first, then LogoutCacheFunction clears
                // preferences and cache. LoginAfterLogoutFunction then logs in only when the
                // cleanup returned true and otherwise passes false on.
                dataManager.deleteAllTables()
                    .map(LogoutCacheFunction(this))
                    .switchMap(LoginAfterLogoutFunction(this, loginResponse, loginMethod))
            } else {
                performLogin(loginResponse, loginMethod)
            }
            // Both branches yield one Observable<Boolean>, so LoginCompleteObserver handles true,
            // false and errors the same way for either path.
            subscribeAsync(
                loginObservable,
                LoginCompleteObserver(this, loginMethod, this)
            )
        }
    }

    /**
     * Returns a deferred Observable, so nothing is written until it is subscribed. It stores the
     * session fields, saves the user's own ContactDetail, and updates message status only if that
     * contact is reported as existing in the database; otherwise it emits false.
     */
    fun performLogin(
        loginResponse: LoginResponse,
        loginMethod: LoginMethod
    ): Observable<Boolean> {
        val username = String.format(
            Locale.US,
            "%s@%s",
            loginResponse.userId,
            dataManager.domainName
        )
        val newUser = loginResponse.newUser
        val profileName = loginResponse.profileName
        // New users are identified by their email, and returning users by their userName.
        val userEmailAddress = if (newUser) loginResponse.email else loginResponse.userName
        val authToken = loginResponse.authToken
        val profileImage = loginResponse.profileImage
        val organizationId: Int = loginResponse.organizationId.toInt()
        val socketHost = loginResponse.host
        val socketPort = loginResponse.port

        return Observable.fromCallable {
            dataManager.orgId = organizationId
            dataManager.userName = profileName
            dataManager.jid = username
            dataManager.userEmailAddress = userEmailAddress
            dataManager.password = authToken
            dataManager.authToken = authToken
            dataManager.setPrevVerCode(AppUtils.getVersionCode(context))
            dataManager.loginMethod = loginMethod
            // Socket settings are replaced only when both host and port are valid; otherwise the
            // previously stored values stay.
            if (AppUtils.isNotBlank(socketHost) && socketPort > 0) {
                dataManager.setSocketHost(socketHost)
                dataManager.setSocketPort(socketPort)
            }
            dataManager.isNewUser = newUser
            dataManager.organisationName= loginResponse.organisationName
            dataManager.setEntityId(loginResponse.entityId.toString())
            dataManager.isLoggedIn=true
            return@fromCallable true
        }.switchMap { success: Boolean ->
            if (success) {
                val contactDetail = ContactDetail()
                contactDetail.jid = username
                contactDetail.name = profileName
                contactDetail.colorCode = AppUtils.pickRandomString(SecureRandom())
                contactDetail.chatType = ChatType.ONE_TO_ONE
                contactDetail.email = userEmailAddress
                contactDetail.imageOriginalUrl = profileImage
                dataManager.saveContactDetail(contactDetail)
            } else {
                Observable.just(ContactDetail())
            }
        }.map(ContactExistsMapper)
            .switchMap { success ->
                if (success) {
                    // domain reads dataManager.domainName; if it is null, the !! throws inside
                    // switchMap, and RxJava delivers that as onError to the subscriber.
                    dataManager.updateMessageStatus(domain!!, username, profileName)
                } else {
                    Observable.just(false)
                }
            }
    }

    private object ContactExistsMapper : Function<ContactDetail, Boolean> {
        override fun apply(t: ContactDetail): Boolean {
            return t.isExistInDB
        }
    }

    /**
     * Shared error sink for the login observers: it shows the message and clears the loading
     * state.
     */
    fun handleError(errorMessage: String, loginMethod: LoginMethod) {
        view.showError(errorMessage)
        view.setLoading(false)
    }

    val domain: String?
        get() = dataManager.domainName

    /**
     * Logs an analytics event with the current login status and username, shows progress, then
     * ends the session through LogoutManager. A true result sets the view's loading state to the
     * loading argument, and a false result only hides progress. Errors are logged and shown as a
     * generic message.
     */
    fun logout(loading: Boolean) {
        Analytics.logEvent(
            context, "Logout_event",
            UserConfigManager.loginStatus.toString(), UserConfigManager.username
        )
        view.showProgress()
        subscribeAsync(LogoutManager.logoutSession(dataManager), object : BaseObserver<Any>(this) {
            override fun onNext(t: Any) {
                val logoutSuccess = t as Boolean
                view.hideProgress()
                if (logoutSuccess) {
                    view.setLoading(loading)
                }
            }


            override fun onError(e: Throwable) {
                Logger.logError(e)
                view.hideProgress()
                val errorMsg = context.getString(R.string.something_went_wrong)
                view.showError(errorMsg)
            }
        })
    }

}
