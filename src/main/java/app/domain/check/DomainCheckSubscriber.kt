/*
 * Handles the outcome of a company-domain check and decides whether to retry it or report it. An
 * UnknownHostException, or a 405 from a host other than the default, sets UserConfigManager.host
 * to the default and reruns the same check with a new subscriber. An EC302 result does the same
 * with the server's redirect URL. Each rerun maps the response through DomainResponseMapper,
 * requests on the io scheduler and observes on the main thread. Only a final result reaches the
 * listener: either a localized failure message, or the saved domain and host followed by
 * onSuccess.
 */
package app.domain.check

import android.content.Context
import com.norsalor.altmessenger.R
import app.chat.data.DataManager
import app.chat.notify.HttpErrorMessages
import app.config.UserConfigManager
import app.connection.SilentDisposableObserver
import app.login.request.CompanyUrlRequest
import app.network.ApiServiceProvider
import app.util.AppUtils
import app.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * RxJava Observer to handle domain check logic, automatic host switching, and state updates.
 */
class DomainCheckSubscriber(
    private val context: Context,
    private val dataManager: DataManager,
    private val domainName: String,
    private val listener: PlaceholderFiller.DomainCheckListener,
    private val baseUrl: String
) : SilentDisposableObserver<DomainProcessedResponse>() {

    override fun onError(e: Throwable) {
        Logger.logError(e)
        // Only one fallback happens: the retry's subscriber gets the default host as baseUrl, so a
        // second UnknownHostException from it falls through to the message mapping below.
        if (e is UnknownHostException && baseUrl != "https://app.example") {
            UserConfigManager.host = "https://app.example"
            dataManager.doCheckCompanyUrl(dataManager.versionCode, CompanyUrlRequest(
                CompanyUrlRequest.CompanyUrlInput(domainName)
            ))
                .map(DomainResponseMapper(context, dataManager))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DomainCheckSubscriber(
                    context, dataManager, domainName, listener,
                    "https://app.example"
                ))
            // This attempt stays silent toward the listener, because the retry subscriber reports
            // instead.
            return
        }

        // The order of branches matters, because SocketTimeoutException, ConnectException and
        // UnknownHostException are all IOException subclasses. If the generic IOException branch
        // came first, it would catch all of them.
        val errMsg = when (e) {
            is SocketTimeoutException -> context.getString(R.string.http_error_connection_timeout)
            is ConnectException, is UnknownHostException -> context.getString(R.string.no_internet_connection)
            is IOException -> context.getString(R.string.http_error_403)
            else -> context.getString(R.string.something_went_wrong)
        }
        listener.onFailure(errMsg)
    }

    override fun onNext(response: DomainProcessedResponse) {
        when {
            // A 405 retries on the default host. A 405 from the default host itself is not retried
            // and falls through to the failure branches.
            response.httpStatusCode == 405 && baseUrl != "https://app.example" -> {
                UserConfigManager.host = "https://app.example"
                dataManager.doCheckCompanyUrl(dataManager.versionCode, CompanyUrlRequest(
                    CompanyUrlRequest.CompanyUrlInput(domainName)
                ))
                    .map(DomainResponseMapper(context, dataManager))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DomainCheckSubscriber(
                        context, dataManager, domainName, listener,
                        "https://app.example"
                    ))
            }
            // The new subscriber's baseUrl is the redirect URL. A 405 from that host therefore
            // still gets one fallback to the default host.
            response.isEC302 -> {
                val redirectUrl = response.redirectUrl
                UserConfigManager.host = redirectUrl
                dataManager.doCheckCompanyUrl(dataManager.versionCode, CompanyUrlRequest(
                    CompanyUrlRequest.CompanyUrlInput(domainName)
                ))
                    .map(DomainResponseMapper(context, dataManager))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DomainCheckSubscriber(
                        context, dataManager, domainName, listener, redirectUrl
                    ))
            }
            // The server's own message is used if it has one; otherwise the text comes from the
            // HTTP status code.
            !response.success -> {
                if (AppUtils.isNotBlank(response.message))
                    listener.onFailure(response.message!!)
                else
                    listener.onFailure(HttpErrorMessages.getHttpErrorMessage(context, response.httpStatusCode))
            }
            else -> {
                dataManager.domainName = domainName
                // Saves whichever host finally answered, which may be the default or a redirect
                // target set by an earlier attempt, together with the domain the user typed.
                dataManager.baseUrl = UserConfigManager.host
                // The cached API service instances are nulled after the new host is recorded and
                // before the listener is called.
                ApiServiceProvider.networkApi = null
                ApiServiceProvider.fileUploadApi = null
                listener.onSuccess(response)
            }
        }
    }
}
