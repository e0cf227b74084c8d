/*
 * After a read status is sent, a status of 0 also marks the thread of messageId as read; any other
 * status only logs.
 */
package app.connection

import app.util.Logger

class ReadStatusObserver(val manager: ReadStatusSender,val status : Int,val messageId :String) : SilentDisposableObserver<Boolean>() {
        override fun onComplete() {
            Logger.info("message status", "read status sent")
            if (status == 0 ){
                manager.markThreadRead(messageId)
            }
        }
}
