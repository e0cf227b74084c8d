/*
 * Wraps a LeaveRequestPayloadInput under a single non-null input property.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class LeaveRequestPayload(
    val input: LeaveRequestPayloadInput,
)
