/*
 * Wraps message text, which Gson serializes under the JSON key body.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

import com.google.gson.annotations.SerializedName

data class ReqDraravoMessage(@SerializedName("body") var body: String)
