/*
 * Pairs an optional jabberId with audio data under fixed Gson JSON keys.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

import com.google.gson.annotations.SerializedName

data class DraravoRequestVoiceQuery(@SerializedName("jabberId") var jabberId: String?, @SerializedName("audioData") var audioData: String)
