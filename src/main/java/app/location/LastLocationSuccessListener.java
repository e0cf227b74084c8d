/*
 * Receives the last known location: a non-null fix goes to handleLocation, and live updates are
 * requested in every case.
 */
package app.location;

import android.location.Location;

import com.norsalor.altmessenger.ui.location.LocationActivity;
import com.google.android.gms.tasks.OnSuccessListener;

public final class LastLocationSuccessListener implements OnSuccessListener {
    public final LocationActivity activity;

    public LastLocationSuccessListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        LocationActivity locationActivity = this.activity;
        Location location = (Location) obj;
        // The result is null when no last location exists; then only the update request runs.
        if (location != null) {
            locationActivity.handleLocation(location);
        }
        locationActivity.requestLocationUpdates();
    }
}
