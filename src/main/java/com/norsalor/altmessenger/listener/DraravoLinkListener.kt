package com.norsalor.altmessenger.listener

/**
 * Links and file urls tapped in a bot message.
 */
interface DraravoLinkListener {
    fun viewUrl(url: String?)
    fun viewLink(url: String?)
    fun openFileUrl(fileUrl: String)
}
