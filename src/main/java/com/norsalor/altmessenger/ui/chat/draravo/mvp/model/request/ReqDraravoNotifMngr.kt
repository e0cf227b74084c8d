/*
 * Identifies a user and organization, both as strings, under fixed Gson JSON keys.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

import com.google.gson.annotations.SerializedName

data class ReqDraravoNotifMngr(@SerializedName("userId") var userId: String, @SerializedName("orgId") var orgId: String)
