/*
 * Drives the token login on the splash screen and the local setup after it. login() sends the
 * device id, app version, company URL and token to the server and checks both the HTTP and the API
 * result. On a usable LoginResponse it goes straight to buildLoginObservable(). When a different
 * user id is already stored, it first deletes all tables and clears data through ClearDataFunction
 * and LoginAfterClearFunction. The final Boolean goes to LoginCompleteSubscriber. dataManager must
 * be assigned before any method runs.
 */
package app.contact.view

import android.content.Context
import android.util.Log
import app.api.response.ApiResponse
import app.auth.model.LoginResponse
import app.chat.data.DataManager
import app.chat.notify.HttpErrorMessages
import app.config.UserConfigManager
import app.main.chat.ui.auth.login.model.request.ReqTokenLoginInput
import app.main.chat.ui.auth.login.model.request.ReqTokenLogin
import app.search.BasePresenter
import app.util.AppUtils
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.LoginMethod
import io.reactivex.Observable
import io.reactivex.functions.Function
import retrofit2.Response
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.SecureRandom

class SplashPresenter(val context: Context) : BasePresenter<ContactDetailView>() {

    /**
     * Helper classes that take this presenter read it as well; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager

    /**
     * Deletes depth first, because File.delete() fails on a non-empty directory. With
     * cache/sub/b.txt, b.txt goes before sub, and sub before cache itself. The first child that
     * cannot be deleted stops the walk with false and leaves the rest in place. A null or missing
     * path returns false.
     */
    fun deleteRecursively(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            dir.list().forEach { child ->
                val success = deleteRecursively(File(dir, child))
                if (!success) {
                    return false
                }
            }
            return dir.delete()
        }
        return dir != null && dir.isFile && dir.delete()
    }

    /**
     * The server result arrives asynchronously in the observer below, and progress stays visible
     * until one of its branches hides it.
     */
    fun login(companyUrl: String, token: String) {
        Logger.d("SplashPresenter", "------------------------------------------")
        Logger.d("SplashPresenter", "doLogin()")
        view.showProgress()
        val versionCode = dataManager.versionCode
        var deviceIdentifier = dataManager.androidId
        // A non-blank android id is sent; otherwise the stored device id is used.
        if (AppUtils.isNotBlank(deviceIdentifier)) {
            Log.i("DeviceIdentifier", "using android id")
        } else {
            Log.i("DeviceIdentifier", "using device id")
            deviceIdentifier = dataManager.deviceId
        }
        val appVersion = dataManager.versionCode
        val tokenLoginInput = ReqTokenLoginInput(deviceId = deviceIdentifier, osName = "Android", appVersion = appVersion, companyURL = companyUrl, authToken = token)
        val request = ReqTokenLogin(tokenLoginInput)
        val observable = dataManager.doTokenLogin(versionCode, request)
        subscribeAsync(observable, object : BaseObserver<Any>(this) {

            @SuppressWarnings("all")
            @Override
            override fun onNext(value: Any) {
                val response = value as Response<*>?
                Logger.d("SplashPresenter", "doLogin()->onNext()")

                // Default message derived from the HTTP status code, shown on the failure branches
                // below unless replaced.
                var errorMsg = HttpErrorMessages.getHttpErrorMessage(context, response!!.code())
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body() as ApiResponse<*>
                    // A 2xx response can still carry an API-level failure, reported by isSuccess
                    // with an optional message.
                    if (apiResponse.isSuccess) {
                        val loginResponse = apiResponse.responseData as LoginResponse?
                        if (loginResponse != null) {
                            dataManager.setInputUserPassword("")
                            dataManager.setUserPassword("")

                            val presenter = this@SplashPresenter
                            val loginMethod = LoginMethod.KEY_CLOCK
                            // Stops only when the host is blank and the port is not positive at
                            // the same time. Host blank with port 5222 continues; host blank with
                            // port 0 shows the generic error.
                            if (!(AppUtils.isBlank(loginResponse.host) && loginResponse.port <= 0)) {

                                val userId = loginResponse.userId
                                // The user part of the stored jid is compared with the new userId;
                                // a blank result means no previous user, so nothing is cleared.
                                val alreadySavedUserId = AppUtils.getUsername(presenter.dataManager.jid)
                                Logger.d("SplashPresenter", "userId: $userId, alreadySavedUserId: $alreadySavedUserId")
                                // another user was logged in before: clear the local data first
                                val observable = if (AppUtils.isNotBlank(alreadySavedUserId) && (userId != alreadySavedUserId)) {
                                    presenter.dataManager.deleteAllTables()
                                            .map(ClearDataFunction(presenter))
                                            .switchMap(LoginAfterClearFunction(presenter, loginResponse, loginMethod))
                                } else {
                                    presenter.buildLoginObservable(loginResponse, loginMethod)
                                }
                                presenter.subscribeAsync(observable, LoginCompleteSubscriber(presenter, presenter))
                            } else {
                                presenter.view.hideProgress()
                                errorMsg = presenter.context.getString(R.string.something_went_wrong)
                                presenter.view.showError(errorMsg)
                            }
                        } else {
                            this@SplashPresenter.view.hideProgress()
                            this@SplashPresenter.view.showError(errorMsg)
                        }
                    } else {
                        this@SplashPresenter.view.hideProgress()
                        val message = apiResponse.message
                        // The server's message replaces the status-code default only when present
                        // and not blank.
                        if (message != null && AppUtils.isNotBlank(message.message)) {
                            errorMsg = message.message
                        }
                        this@SplashPresenter.view.showError(errorMsg)
                    }
                } else {
                    this@SplashPresenter.view.hideProgress()
                    this@SplashPresenter.view.showError(errorMsg)
                }
            }

            @SuppressWarnings("all")
            @Override
            override fun onError(throwable: Throwable) {
                Logger.logException(throwable)
                Logger.d("SplashPresenter", "doLogin()->onError()")
                this@SplashPresenter.view.hideProgress()
                // Subclass checks precede IOException so timeouts and connection failures keep
                // their own messages.
                val errorMsg: String = when (throwable) {
                    is SocketTimeoutException -> {
                        this@SplashPresenter.context.getString(R.string.http_error_connection_timeout)
                    }
                    is ConnectException, is UnknownHostException -> {
                        this@SplashPresenter.context.getString(R.string.no_internet_connection)
                    }
                    is IOException -> {
                        this@SplashPresenter.context.getString(R.string.http_error_403)
                    }
                    else -> {
                        this@SplashPresenter.context.getString(R.string.something_went_wrong)
                    }
                }

                this@SplashPresenter.view.showError(errorMsg)
            }
        })
    }

    /**
     * Returns the stored domain name; the value is current only after setDomainName() in
     * buildLoginObservable() has run.
     */
    fun getUserId(): String = dataManager.domainName

    /**
     * Fields are read eagerly, so Integer.parseInt throws NumberFormatException here, at build
     * time, if organizationId is not a decimal integer. In that case nothing is written.
     */
    fun buildLoginObservable(loginResponse: LoginResponse, loginMethod: LoginMethod): Observable<Boolean> {
        val domain = loginResponse.domain
        val userId = loginResponse.userId
        val jid = AppUtils.appendDomain(userId, domain)
        val isNewUser = loginResponse.newUser
        val name = loginResponse.profileName
        // New users are identified by email and existing ones by user name. The chosen value is
        // stored as the email address and copied into the saved contact.
        val userName: String = if (isNewUser) {
            loginResponse.email
        } else {
            loginResponse.userName
        }
        val authToken = loginResponse.authToken
        val profileImage = loginResponse.profileImage
        val tempOrgKey = loginResponse.organizationId
        val orgId = Integer.parseInt(tempOrgKey)
        val host = loginResponse.host
        val port = loginResponse.port

        // The callable writes the session and marks the user logged in. The user's own contact is
        // then saved with a random color, and ContactExistsMapper reduces it to isExistInDB. Only
        // when that is true does updateMessageStatus run; because the writes come first,
        // getUserId() already returns the new domain there.
        return Observable.fromCallable {
            dataManager.setOrgId(orgId)
            dataManager.setUserName(name)
            dataManager.setDomainName(domain)
            UserConfigManager.domain = domain
            dataManager.setJid(jid)
            dataManager.setUserEmailAddress(userName)
            dataManager.setPassword(authToken)
            dataManager.authToken = authToken
            dataManager.setPrevVerCode(AppUtils.getVersionCode(context))
            dataManager.setLoginMethod(loginMethod)

            // Host and port are stored only as a pair; if either is missing, earlier stored values
            // stay unchanged.
            if (AppUtils.isNotBlank(host) && port > 0) {
                dataManager.setSocketHost(host)
                dataManager.setSocketPort(port)
            }
            dataManager.setNewUser(isNewUser)
            dataManager.setOrganisationName(loginResponse.organisationName)
            dataManager.setEntityId(loginResponse.entityId.toString())
            dataManager.setLoggedIn(true)
            true
        }
                .switchMap { success ->
                    if (success) {
                        val contactDetail = ContactDetail()
                        contactDetail.jid = jid
                        contactDetail.name = name
                        contactDetail.colorCode = AppUtils.pickRandomString(SecureRandom())
                        contactDetail.chatType = ChatType.ONE_TO_ONE
                        contactDetail.email = userName
                        contactDetail.imageOriginalUrl = profileImage
                        dataManager.saveContactDetail(contactDetail)
                    } else {
                        Observable.just(ContactDetail())
                    }
                }
                .map(ContactExistsMapper)
                .switchMap { isExists -> if (isExists) dataManager.updateMessageStatus(getUserId(), jid, name) else Observable.just(false) }
    }

    /**
     * Maps the saved contact to its isExistInDB flag, which decides whether message status is
     * updated.
     */
    object ContactExistsMapper : Function<ContactDetail, Boolean> {

        @SuppressWarnings("all")
        @Override
        override fun apply(contactDetail: ContactDetail): Boolean = contactDetail.isExistInDB
    }
}
