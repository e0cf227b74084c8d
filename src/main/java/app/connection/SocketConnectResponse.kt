/*
 * Value pair of a SingleConnection state and an optional exception, compared by value.
 */
package app.connection

import com.norsalor.altmessenger.axmpp.SingleConnection

data class SocketConnectResponse(
    val state: SingleConnection.State,
    val exception: Exception?
)
