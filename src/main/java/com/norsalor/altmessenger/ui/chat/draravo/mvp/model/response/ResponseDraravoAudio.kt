/*
 * Maps an audio reply from JSON through Gson annotations.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response

import com.google.gson.annotations.SerializedName

/**
 * statusCode comes from the key status, and absent keys leave fields null.
 */
data class ResponseDraravoAudio(
        @SerializedName("status")
        var statusCode: String?,
        @SerializedName("audioStream")
        var audioStream: String?,
        @SerializedName("message")
        var message: String?
)
