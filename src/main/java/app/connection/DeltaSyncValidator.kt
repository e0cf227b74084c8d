package app.connection

import app.config.UserConfigManager
import app.util.Logger
import java.util.Calendar
import java.util.concurrent.Callable

class DeltaSyncValidator<V>(val syncer: DeltaContactSync) : Callable<Boolean> {

    /**
     * Returns true when all contacts are synced and either the delta contacts API was not
     * called since today's 6 am (the stored call timestamp and count are then cleared), or
     * the last call was more than 2 hours ago and the call count is less than 3.
     */
    override fun call(): Boolean {
        Logger.d("DeltaContactManager",  "isValidToCallDeltaContactsApiObservable()" );
        var shouldCallDeltaApi: Boolean = false;
        // When vibrateEnabled is false, this returns false without reading the stored timestamp or
        // count.
        if (!UserConfigManager.vibrateEnabled) {
            shouldCallDeltaApi = false;
            Logger.d( "DeltaContactManager","All contacts are not synced" );
        } else {
            // get timestamp of Last time when delta API was called for contacts sync
            val lastSyncTime: Long = syncer.dataManager.appPreferences.getDeltaApiCallTimestamp()
            var lastCallIsToday = false
            // A stored 0 means no recorded call and is handled like a call before today's window.
            if (lastSyncTime != 0L) {
                // Set time as today's 6 am
                val todaySixAm = Calendar.getInstance()
                todaySixAm.set(Calendar.HOUR_OF_DAY, 6)
                todaySixAm.set(Calendar.MINUTE, 0)
                todaySixAm.set(Calendar.SECOND, 0)
                todaySixAm.set(Calendar.MILLISECOND, 0)
                val sixAm = todaySixAm.timeInMillis

                // check if last call was made during today's 6 am to tomorrow's 6 am
                lastCallIsToday = sixAm + 1 <= lastSyncTime && sixAm + 86400000 > lastSyncTime
            }

            if (lastCallIsToday) {
                val deltaApiCallCount: Int = syncer.dataManager.getDeltaApiCallCount()
                // call if last call was at least 2 hours back and count is less than 3
                shouldCallDeltaApi = System.currentTimeMillis() - 7200000 > lastSyncTime && deltaApiCallCount < 3
                if (shouldCallDeltaApi) {
                    Logger.d("DeltaContactManager",  "2 hours passed"
                    );
                } else {
                    Logger.d( "DeltaContactManager","2 hour not passed or count is greater than 3");
                }
            } else {
                Logger.d("DeltaContactManager",  "Delta contact api not called today"
                );
                shouldCallDeltaApi = true
                // Outside the window, the timestamp and count are reset to 0 before the call is
                // allowed.
                syncer.dataManager.setDeltaApiCallTimestamp(0);
                syncer.dataManager.setDeltaApiCallCount(0);
            }
        }

        return shouldCallDeltaApi;
    }

}
