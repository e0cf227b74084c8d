/*
 * Handles a failed last-known-location lookup by logging it and falling back to
 * requestLocationUpdates, so the screen can still get a position from live updates.
 */
package app.location;

import com.norsalor.altmessenger.ui.location.LocationActivity;
import com.google.android.gms.tasks.OnFailureListener;

import app.util.Logger;

import java.util.Objects;

public final class LastLocationFailureListener implements OnFailureListener {
    public final LocationActivity activity;

    public LastLocationFailureListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override
    public final void onFailure(Exception exc) {
        LocationActivity locationActivity = this.activity;
        Objects.requireNonNull(locationActivity);
        Logger.log(LocationActivity.TAG, "Error trying to get last GPS location");
        Logger.logError(exc);
        // The fallback runs after logging, whatever the exception was.
        locationActivity.requestLocationUpdates();
    }
}
