package com.norsalor.altmessenger.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util.Logger
import com.norsalor.altmessenger.application.ApplicationLoader

class AppStartReceiver : BroadcastReceiver() {

    /**
     * The intent is never inspected, so every delivered broadcast is handled the same way. A null
     * context only skips the read below.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.d("Notif", "AppStartReceiver.onReceive()")

        if (context != null) {
            // Only reads the loader's application context; the value is not used.
            ApplicationLoader.appContext
        }
    }
}
