/*
 * Turns an IqResponse from IqRequestCallable into the notify value of the returned
 * GroupInfoUpdateIQ, or into false when the request did not succeed.
 */
package app.api.model

import app.connection.ConnectionManager.IqResponse
import app.xmpp.iq.GroupInfoUpdateIQ

import io.reactivex.functions.Function

object IqResultMapper : Function<Any, Boolean> {
    override fun apply(t: Any): Boolean {
        var result = false

        t as IqResponse<*>

        if (t.successfullyExecuted) {
            val iq = t.result as GroupInfoUpdateIQ?
            result = iq?.notify!!
        }

        return result
    }
}
