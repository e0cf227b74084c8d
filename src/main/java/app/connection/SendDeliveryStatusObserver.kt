/*
 * Once the delivery-status stream completes, starts the saved read-status stream with
 * SendSavedReadStatusObserver. Nothing follows from onNext, so this next stage waits for
 * completion.
 */
package app.connection

import app.util.Logger

class SendDeliveryStatusObserver(private val connectionManager: ConnectionManager) : SilentDisposableObserver<Boolean>() {
    override fun onComplete() {
        Logger.logDebug(TAG, "sendAllDeliveryStatusAfterConnection()->onComplete()")
        Logger.logDebug(TAG, "sendSavedReadStatus()")
        val sendReadStatus = connectionManager.statusHelper.sendSavedReadStatuses()
        connectionManager.subscribeConsumer(sendReadStatus, SendSavedReadStatusObserver(connectionManager))
    }
    private val TAG = "ConnectionManager"
}
