/*
 * Reacts to the location permission prompt. A grant builds a high-accuracy LocationRequest, stores
 * it on the activity, and asks the settings client to check device settings against it, handing
 * the result to LocationSettingsListener on the main thread. A denial and a permanent denial both
 * show the same "enable location" toast and close the activity.
 */
package app.location;

import android.content.Context;

import com.androidfizz.fizzy.PermissionInfo;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.location.LocationActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.util.AppUtils;
import app.util.Logger;

import com.androidfizz.fizzy.Fizzy;

import java.util.ArrayList;
import java.util.Objects;

public final class PermissionResultListener implements Fizzy.SinglePermissionListener {
    public final LocationActivity activity;

    public PermissionResultListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    @Override
    public final void onPermissionChecked(PermissionInfo permissionInfo) {
        LocationActivity locationActivity = this.activity;
        Objects.requireNonNull(locationActivity);
        PermissionInfo.Type type = permissionInfo.getType();
        if (type == PermissionInfo.Type.GRANTED) {
            Logger.log(LocationActivity.TAG, "Permission granted");
            // Updates come every 120000 ms (2 minutes), never faster than every 60000 ms (1
            // minute), and only after the device moves at least 20 meters.
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(120000);
            locationRequest.setSmallestDisplacement(20.0f);
            locationRequest.setFastestInterval(60000);
            locationActivity.locationRequest = locationRequest;
            // The settings request is built from this list, which holds the one request just
            // stored.
            ArrayList arrayList = new ArrayList();
            LocationRequest locationRequest2 = locationActivity.locationRequest;
            if (locationRequest2 != null) {
                arrayList.add(locationRequest2);
            }
            Api<Api.ApiOptions.NoOptions> api = LocationServices.API;
            // Check the device location settings against the request before asking for a location
            Task<LocationSettingsResponse> task = new SettingsClient(locationActivity).checkLocationSettings(new LocationSettingsRequest.Builder().addAllLocationRequests(arrayList).setAlwaysShow(false).setNeedBle(false).build());
            LocationSettingsListener locationSettingsListener = new LocationSettingsListener(locationActivity);
            Objects.requireNonNull(task);
            // The listener is posted to the main thread, where it calls into the activity and may
            // start the resolution dialog.
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, locationSettingsListener);
        } else if (type == PermissionInfo.Type.DENIED) {
            Logger.log(LocationActivity.TAG, "Permission Denied");
            Context context = locationActivity.context;
            AppUtils.showToast(context, context.getString(R.string.text_enable_location));
            locationActivity.finish();
        } else {
            Logger.log(LocationActivity.TAG, "Permission never ask me again");
            Context context = locationActivity.context;
            AppUtils.showToast(context, context.getString(R.string.text_enable_location));
            locationActivity.finish();
        }
    }
}
