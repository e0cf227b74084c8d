/*
 * Holds the fields of one log event for the draravo chat. The caller passes per-message details as
 * constructor arguments. User, organisation, domain and app-version values are read once, when the
 * object is built.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

import app.config.UserConfigManager
import app.chat.data.DataManager

class ReqLogDraravoEvent(
        dataManager: DataManager,
        var sentOrReceived: DraravoLogSentOrReceived = DraravoLogSentOrReceived.SENT,
        var sentMessageId: String? = null,
        var receivedMessageId: String? = null,
        var sentMessageText: String? = null,
        var sentTimeStamp: Long? = null,
        var receivedTimeStamp: Long? = null,
        var httpResponseCode: String? = null,
        var responseCode: String? = null,
        var errorDescription: String? = null,
        var isStoryLineButtonTapped: Boolean? = false
) {
    /**
     * Construction throws a NullPointerException if UserConfigManager.userid is still null.
     */
    var userId: String = UserConfigManager.userid!!
    var orgId: Int = dataManager.orgId
    var orgName: String = dataManager.organisationName
    var domain: String? = UserConfigManager.domain
    var osName: String = "Android"
    var deviceInformation: DeviceInformation = DeviceInformation(dataManager.versionCode, dataManager.versionName)
}
