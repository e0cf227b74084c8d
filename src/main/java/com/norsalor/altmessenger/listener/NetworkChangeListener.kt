package com.norsalor.altmessenger.listener

/**
 * Told when the device gains or loses its internet connection.
 */
interface NetworkChangeListener {
    fun onNetworkChanged(isInternetConnected: Boolean)
}
