package app.location;

import com.norsalor.altmessenger.ui.location.LocationActivity;

import app.util.Logger;

import e.j.a.d.p.d;

import java.util.Objects;

public final class LastLocationFailureListener implements d {
    public final LocationActivity activity;

    public LastLocationFailureListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    /**
     * A failed last-location lookup is logged and still falls through to live updates.
     */
    @Override
    public final void a(Exception exc) {
        LocationActivity locationActivity = this.activity;
        Objects.requireNonNull(locationActivity);
        Logger.log(LocationActivity.TAG, "Error trying to get last GPS location");
        Logger.logError(exc);
        locationActivity.requestLocationUpdates();
    }
}
