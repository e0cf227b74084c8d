package app.presence

import android.app.Notification
import android.content.Context
import app.util.Logger

/**
 * Keeps the presence value and the launcher badge count. The badge count is the number of unread
 * notifications; on Xiaomi launchers it travels inside the posted notification itself.
 */
object PresenceUtil {

    @Volatile
    private var presenceValue = 0

    @Volatile
    var badgeCount = 0
        private set

    @JvmField
    val xiaomiHandler = XiaomiBadgeHandler()

    /**
     * Stores the presence value (PresenceObserver sets 0 after every presence IQ response).
     */
    @JvmStatic
    fun setPresence(value: Int) {
        presenceValue = value
        Logger.debug("PresenceUtil", "presence = $value")
    }

    @JvmStatic
    fun getPresence(): Int = presenceValue

    /**
     * Remembers the badge count shown for the app.
     */
    @JvmStatic
    fun updateCount(count: Int) {
        badgeCount = count
    }

    /**
     * MIUI reads the badge count from the notification's extraNotification.setMessageCount.
     */
    class XiaomiBadgeHandler {
        fun applyCount(context: Context?, count: Int, notification: Notification) {
            val field = notification.javaClass.getDeclaredField("extraNotification")
            val extraNotification = field.get(notification)
            val method = extraNotification.javaClass.getDeclaredMethod("setMessageCount", Int::class.javaPrimitiveType)
            method.invoke(extraNotification, count)
        }
    }
}
