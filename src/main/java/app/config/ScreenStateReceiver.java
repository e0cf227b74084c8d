/*
 * Mirrors the screen on and off broadcasts into a static flag on ApplicationLoader; any other
 * action leaves the flag as it was, though it is still logged.
 */
package app.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.Logger;
import com.norsalor.altmessenger.application.ApplicationLoader;

/**
 * Keeps ApplicationLoader.screenInteractive in step with the screen on/off broadcasts.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Android delivers the screen on and off actions only to receivers registered at runtime,
        // so this receiver has to be registered in code to hear them.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            ApplicationLoader.screenInteractive = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            ApplicationLoader.screenInteractive = true;
        }
        Logger.info("ScreenStateReceiver", "screen state = " + ApplicationLoader.screenInteractive);
    }
}
