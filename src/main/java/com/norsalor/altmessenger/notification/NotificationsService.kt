/*
 * Runs as an unbound, sticky service that only logs. When destroyed, it broadcasts the
 * "com.ps.notif.start" action.
 */
package com.norsalor.altmessenger.notification

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.util.Logger

class NotificationsService : Service() {

    override fun onDestroy() {
        super.onDestroy()
        Logger.d("Notif", "NotificationsService.onDestroy()")
        sendBroadcast(
            Intent("com.ps.notif.start")
        )
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(
        intent: Intent?, flags: Int,
        startId: Int
    ): Int {
        Logger.d("Notif", "NotificationsService.onStartCommand()")
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY
    }

}
