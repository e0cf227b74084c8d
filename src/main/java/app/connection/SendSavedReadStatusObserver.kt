/*
 * Once saved read statuses complete, starts thread-read statuses and hands them to
 * ConnectionCompletedObserver, which follows the delivery and read stages. Its logs share the
 * ConnectionManager tag.
 */
package app.connection

import app.util.Logger

class SendSavedReadStatusObserver(private val connectionManager: ConnectionManager): SilentDisposableObserver<Boolean>() {
    override fun onComplete() {
        Logger.logDebug(TAG,"sendSavedReadStatus()->onComplete()")
        Logger.logInfo(TAG, "sendThreadReadStatus()")
        val threadReadStatusRequests = connectionManager.statusHelper.sendThreadReadStatuses()
        connectionManager.subscribeConsumer(threadReadStatusRequests, ConnectionCompletedObserver(connectionManager))
    }
    private val TAG = "ConnectionManager"
}
