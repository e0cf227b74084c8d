/*
 * Maps a chat message reply from JSON through Gson, with every field nullable and defaulting to
 * null.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoFeedback
import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the JSON keys: statusCode reads code and timeStamp reads
 * sent_time_millis, while data stays untyped as Any.
 */
data class ResponseDraravoMessage(
		@SerializedName("id")
		var id: String? = null,
		@SerializedName("code")
		var statusCode: String? = null,
		@SerializedName("msg")
		var message: String? = null,
		@SerializedName("form_status_code")
		var formStatusCode: Int? = null,
		@SerializedName("sent_time_millis")
		var timeStamp: Long? = null,
		@SerializedName("data")
		var data: Any? = null,
		@SerializedName("audioStream")
		var audioStream: String? = null,
		@SerializedName("feedback")
		var feedback: DraravoFeedback? = null
)
