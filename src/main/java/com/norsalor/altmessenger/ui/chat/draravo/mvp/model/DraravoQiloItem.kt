package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * * Class to keep data of qilo json from bot resp
 */
data class DraravoQiloItem(
    var percentage: Float = 0F,
    var title: String? = null,
    var description: String? = null,
    var element: String? = null,
    var color: String = "WHITE",
    @SerializedName("buttons")
    var buttonsList: ArrayList<DraravoButton>? = null,
)
