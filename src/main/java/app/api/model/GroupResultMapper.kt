/*
 * Turns an IqResponse from GroupRequestCallable into the returned IQGroup's flag, or into false
 * when the request did not succeed.
 */
package app.api.model

import com.norsalor.altmessenger.axmpp.iq.IQGroup

import app.connection.ConnectionManager.IqResponse

import io.reactivex.functions.Function

object GroupResultMapper : Function<Any, Boolean> {
    override fun apply(t: Any): Boolean {
        var result = false

        t as IqResponse<*>

        if (t.successfullyExecuted) {
            val iq = t.result as IQGroup?
            result = iq?.flag!!
        }

        return result
    }
}
