/*
 * Links the app's foreground and background changes to XMPP presence and message sync. Going to
 * the background sends unavailable presence when the user is connected. Coming to the foreground
 * starts a chat message sync if none is running and resets the lite config retry count. It then
 * sends available presence, or restarts the connection if it is down.
 */
package app.connection

import app.config.ForegroundDetector
import app.config.UserConfigManager
import app.messagesync.ChatMessageManager
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ChatMessage
import org.jivesoftware.smack.packet.Presence

//lets listen to the foreground and background states
class ForegroundListener(val connectionManager: ConnectionManager)  : ForegroundDetector.Listener{

     override fun onBecameBackground() {
        Logger.debug("Foreground", "onBecameBackground()")
         // Presence is sent only if the detector still reports background and the user is
         // connected.
         if(connectionManager.foregroundDetector.isInBackground && UserConfigManager.isConnected) {
            connectionManager.sendPresence(Presence.Type.unavailable, false)
          }
    }

    /**
     * Sync callback that only logs the result flag; the received messages are not used.
     */
    class MessageSyncCallback : ChatMessageManager.SyncListener {
        override fun onSyncResult(flag: Boolean, receivedChatMessages : ArrayList<ChatMessage>) {
            Logger.debug("Foreground", "onNewMessagesSynced()->$flag")
        }
    }

    override fun onBecameForeground() {
        Logger.debug("Foreground", "onBecameForeground()")
        val isInBackground = connectionManager.foregroundDetector.isInBackground
        // If the detector still reports background, this returns early and skips both the sync and
        // the presence update.
        if (isInBackground) {
            Logger.debug("Foreground", "onBecameForeground()-> My app is in background")
            return
        } else {
            Logger.debug("Foreground", "onBecameForeground()-> My app is in foreground")
        }

       //perform sync first
        if (AppUtils.isNotBlank(UserConfigManager.domain) &&  UserConfigManager.isConnected && UserConfigManager.soundEnabled) {
            if (!ChatMessageManager.syncInProgress) {
                val messageSyncManager = ChatMessageManager
                messageSyncManager.startSync(connectionManager.dataManager, MessageSyncCallback())
            }
        }
        connectionManager.configLiteRetryCount = 0
        if (UserConfigManager.isConnected) {
            if (connectionManager.isConnected()) {
                connectionManager.sendPresence(Presence.Type.available, false)
            } else {
                connectionManager.restart()
            }
        }

    }
}
