/*
 * Acts on the result of the device location-settings check. On success it asks the activity for
 * the last known location; a status of 6 starts the Play services resolution dialog, 8502 is only
 * logged, and any other failure is dropped.
 */
package app.location;

import android.content.IntentSender;

import com.norsalor.altmessenger.ui.location.LocationActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.util.Logger;

import java.util.Objects;

public final class LocationSettingsListener implements OnCompleteListener<LocationSettingsResponse> {
    public final LocationActivity activity;

    public LocationSettingsListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override
    public final void onComplete(Task<LocationSettingsResponse> task) {
        LocationActivity locationActivity = this.activity;
        Objects.requireNonNull(locationActivity);
        try {
            // getResult rethrows the task's failure as an ApiException, so reaching
            // requestLastLocation means the settings check passed.
            task.getResult(ApiException.class);
            locationActivity.requestLastLocation();
        } catch (ApiException e) {
            int i = e.getStatusCode();
            // The resolution dialog uses request code 1001; a failed cast to
            // ResolvableApiException or a failed send ends silently.
            if (i != 6) {
                if (i == 8502) {
                    Logger.logWarning(LocationActivity.TAG, "LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE");
                }
            } else {
                // The settings can be fixed by the user: show the resolution dialog
                try {
                    ((ResolvableApiException) e).startResolutionForResult(locationActivity, 1001);
                } catch (IntentSender.SendIntentException | ClassCastException unused) {
                }
            }
        }
    }
}
