package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.google.gson.annotations.SerializedName

/**
 * One quote of the message of the day: a title and its text, shown in the MOTD footer.
 */
class DraravoMOTDQuoteItem() {

    @SerializedName("title")
    var title: String? = null

    @SerializedName("desc")
    var description: String? = null

}
