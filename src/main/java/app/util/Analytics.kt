package app.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Static Firebase Analytics helpers. Events carry the caller's name; the four-argument forms add
 * the login status and the user as parameters. Screen names are set on the given Activity. A null
 * context or activity drops the call.
 */
object Analytics {

    private const val PARAM_LOGIN_STATUS = "login_status"
    private const val PARAM_USER = "user"

    private fun send(context: Context?, name: String, params: Bundle?) {
        if (context == null) return
        FirebaseAnalytics.getInstance(context).logEvent(name, params)
    }

    private fun userParams(loginStatus: String?, user: String?): Bundle {
        return Bundle().apply {
            putString(PARAM_LOGIN_STATUS, loginStatus)
            putString(PARAM_USER, user)
        }
    }

    private fun screen(activity: Activity?, screenName: String) {
        if (activity == null) return
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null)
    }

    @JvmStatic
    fun logEvent(context: Context?, eventName: String) {
        send(context, eventName, null)
    }

    @JvmStatic
    fun logEvent(context: Context?, eventName: String, loginStatus: String?, user: String?) {
        send(context, eventName, userParams(loginStatus, user))
    }

    @JvmStatic
    fun logScreenEvent(context: Context?, eventName: String, loginStatus: String?, user: String?) {
        send(context, eventName, userParams(loginStatus, user))
    }

    /**
     * Sends the shared text as a FirebaseAnalytics share event.
     */
    @JvmStatic
    fun trackShare(context: Context?, sharedText: String?, loginStatus: String?, user: String?) {
        val params = userParams(loginStatus, user)
        params.putString(FirebaseAnalytics.Param.CONTENT, sharedText)
        send(context, FirebaseAnalytics.Event.SHARE, params)
    }

    /**
     * Sends a shown message with the org id and user.
     */
    @JvmStatic
    fun logMessage(context: Context?, message: String?, orgId: String?, user: String?) {
        val params = Bundle().apply {
            putString("message", message)
            putString("org_id", orgId)
            putString(PARAM_USER, user)
        }
        send(context, "Message_Shown", params)
    }

    /**
     * Sends the receipt of a bot response with its timestamp, response code, stanza id and code.
     */
    @JvmStatic
    fun logResponseReceived(
        context: Context?,
        timeStamp: Long,
        responseCode: String?,
        stanzaId: String?,
        code: String?,
    ) {
        val params = Bundle().apply {
            putLong("time_stamp", timeStamp)
            putString("response_code", responseCode)
            putString("stanza_id", stanzaId)
            putString("code", code)
        }
        send(context, "Response_Received", params)
    }

    @JvmStatic
    fun logScreen(activity: Activity?, screenName: String) {
        screen(activity, screenName)
    }

    @JvmStatic
    fun setScreen(activity: Activity?, screenName: String) {
        screen(activity, screenName)
    }

    @JvmStatic
    fun trackScreen(activity: Activity?, screenName: String) {
        screen(activity, screenName)
    }
}
