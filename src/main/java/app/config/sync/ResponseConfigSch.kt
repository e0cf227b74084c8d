/*
 * Gson-filled model for two optional prompts, each gated by a "1" flag plus two non-blank texts.
 * Validity is recomputed from the parsed fields on every read. The two mutable shown flags are set
 * by callers and are left out of equality, hashing and toString, so marking a prompt shown does
 * not change how the object compares.
 */
package app.config.sync

import app.util.AppUtils
import com.google.gson.annotations.SerializedName

internal class ResponseConfigSch {

    /**
     * Keys missing from the JSON keep these initial values. A reply without nps_enabled therefore
     * yields "0", and isNpsValid returns false.
     */
    @SerializedName("nps_enabled")
    private val npsEnabled: String = "0"

    @SerializedName("nps_title")
    private val npsTitle: String = ""

    @SerializedName("nps_comment")
    private val npsComment: String = ""

    @SerializedName("display_popup")
    private val displayPopup: String = "0"

    @SerializedName("notif_popup_text")
    private val notificationTitle: String = ""

    @SerializedName("popup_url")
    private val popUpUrl: String = ""

    var isNpsShown = false

    var isPopupShown = false

    /**
     * Requires the exact string "1", so "true", "01" or " 1" all fail. It also fails when
     * AppUtils.isNotBlank rejects the title or the comment.
     */
    val isNpsValid: Boolean
        get() = npsEnabled == "1" &&
                AppUtils.isNotBlank(npsTitle) &&
                AppUtils.isNotBlank(npsComment)

    /**
     * Same rule as isNpsValid, applied to display_popup, notif_popup_text and popup_url.
     */
    val isPopupValid: Boolean
        get() = displayPopup == "1"
                && AppUtils.isNotBlank(notificationTitle)
                && AppUtils.isNotBlank(popUpUrl)

    override fun hashCode(): Int {
        var result = npsEnabled.hashCode()
        result = 31 * result + npsTitle.hashCode()
        result = 31 * result + npsComment.hashCode()
        result = 31 * result + displayPopup.hashCode()
        result = 31 * result + notificationTitle.hashCode()
        result = 31 * result + popUpUrl.hashCode()

        return result
    }

    override fun equals(other: Any?) = this === other ||
            other is ResponseConfigSch &&
            npsEnabled == other.npsEnabled &&
            npsTitle == other.npsTitle &&
            npsComment == other.npsComment &&
            displayPopup == other.displayPopup &&
            notificationTitle == other.notificationTitle &&
            popUpUrl == other.popUpUrl


    override fun toString(): String {
        return "ResConfigSch(ne=${npsEnabled}, npsTitle=${npsTitle}, " +
                "npsComment=${npsComment}, dp=${displayPopup}, notificationTitle=${notificationTitle}, " +
                "popUpUrl=${popUpUrl})"
    }

    fun getNpsTitle(): String {
        return npsTitle
    }

    fun getNpsComment(): String {
        return npsComment
    }

    fun getNotificationTitle(): String {
        return notificationTitle
    }

    fun getPopUpUrl(): String {
        return popUpUrl
    }

}
