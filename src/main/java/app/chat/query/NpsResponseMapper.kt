package app.chat.query

import app.connection.ConnectionManager
import com.norsalor.altmessenger.axmpp.iq.IQNps
import io.reactivex.functions.Function as ObservableMapper

/**
 * Maps the IQ response to a boolean telling whether the server acknowledged the NPS request.
 */
object NpsResponseMapper : ObservableMapper<ConnectionManager.IqResponse<*>, Boolean> {
    override fun apply(t: ConnectionManager.IqResponse<*>): Boolean {
        // The result is read only on success; there a null reply or flag throws.
        return t.successfullyExecuted &&
                (t.result as IQNps?)?.flag!!
    }
}
