package com.norsalor.altmessenger.ui.chat.draravo.mvp.view

import android.content.Intent
import android.location.Location
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.JButtonAutoLoginParams

/**
 * The bot chat screen as its presenter and helpers see it.
 */
interface BotView {
    /**
     * Starts the intent; with finishAfter the screen closes once it has started.
     */
    fun startIntent(intent: Intent?, finishAfter: Boolean)
    fun showProgress2()
    fun hideRefreshing()
    /**
     * Opens the text as a URL.
     */
    fun showToast2(text: String?)
    fun showToast(text: String)
    fun showMessage(message: String)
    /**
     * Plays the received mp3 bytes.
     */
    fun showImage(mp3Sound: ByteArray)
    fun onMessagesLoaded(list: List<BotMessage>)
    fun onMessagesLoadedAfterPagination(list: List<BotMessage>)
    fun onMessagesLoadedAfterOnResume(list: List<BotMessage>)
    fun notifyMessage(message: BotMessage)
    fun onConnectivityChanged(connectivityStatus: NetworkUtil.ConnectivityStatus)
    fun hideStoryLineProgress()
    fun onFilesReady(messageFiles: ArrayList<MessageFile>)
    fun reloadChat()
    fun clearInput()
    fun setRecordingEnabled(isRecordingEnabled: Boolean)
    fun getLastMessageTimeStamp(): Long
    fun openWebView(webUrl: String)
    fun openAutoLoginWebView(url: String, loginParams: JButtonAutoLoginParams?)
    fun openUrlInNewTask(url: String)
    fun openZippiPage(buttonId: Int)
    fun openUserAppreciations(contact: ContactDetail)
    fun openWorklifeSso(authToken: String?, formType: String?)
    fun launchIntent(intentObj: Intent)
    fun uploadDocument(messageContent: String)
    fun getCurrentLocationAndFetchNearbyLocationFor(botMessage: BotMessage)
    /**
     * The last known location, or null before the first fix.
     */
    fun getCurrentLocationObj(): Location?
}
