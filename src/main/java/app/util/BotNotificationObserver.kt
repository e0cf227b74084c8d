package app.util

import app.connection.SilentDisposableObserver
import com.norsalor.altmessenger.data.entity.BotMessage

/**
 * Shows the notification for one bot message once the trigger emits (on the io scheduler).
 */
class BotNotificationObserver(private val notifier: BotMessageNotifier,
                              private val botMessage: BotMessage) : SilentDisposableObserver<Boolean>() {

    override fun onNext(o: Boolean) {
        notifier.showNotification(botMessage)
    }
}
