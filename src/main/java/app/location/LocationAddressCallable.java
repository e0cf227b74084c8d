/*
 * Supplies the address for the point the map was dragged to, as an Rx callable.
 */
package app.location;

import com.norsalor.altmessenger.ui.location.LocationActivity;

import java.util.concurrent.Callable;

public final class LocationAddressCallable implements Callable<Object> {
    public final LocationActivity activity;

    public LocationAddressCallable(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        LocationActivity locationActivity = this.activity;
        // draggedLatLng is read at call time, not at construction, so the latest drag position is
        // used.
        return locationActivity.getAddress(locationActivity.draggedLatLng);
    }
}
