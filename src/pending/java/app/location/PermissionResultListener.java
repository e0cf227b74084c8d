package app.location;

import android.content.Context;

import com.androidfizz.fizzy.PermissionInfo;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.location.LocationActivity;
import com.google.android.gms.location.LocationRequest;

import app.util.AppUtils;
import app.util.Logger;

import e.e.a.a;
import e.j.a.d.p.d0_2;

import java.util.ArrayList;
import java.util.Objects;

public final class PermissionResultListener implements a.c {
    public final LocationActivity activity;

    public PermissionResultListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    /**
     * GRANTED builds the request and checks device settings. Every other outcome shows the same
     * message and finishes the activity.
     */
    @Override
    public final void a(PermissionInfo permissionInfo) {
        LocationActivity locationActivity = this.activity;
        Objects.requireNonNull(locationActivity);
        String str = LocationActivity.TAG;
        PermissionInfo.Type type = permissionInfo.a;
        if (type == PermissionInfo.Type.GRANTED) {
            Logger.log(str, "Permission granted");
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.w = true;
            locationRequest.n(100);
            LocationRequest.q(120000);
            locationRequest.p = 120000;
            if (!locationRequest.r) {
                locationRequest.q = (long) (((double) 120000) / 6.0d);
            }
            locationRequest.p(20.0f);
            LocationRequest.q(60000);
            locationRequest.r = true;
            locationRequest.q = 60000;
            // Stored on the activity before the settings check, so later steps can reuse the same
            // request.
            locationActivity.locationRequest = locationRequest;
            ArrayList arrayList = new ArrayList();
            LocationRequest locationRequest2 = locationActivity.locationRequest;
            // With no request the list goes out empty, and the check runs without it.
            if (locationRequest2 != null) {
                arrayList.add(locationRequest2);
            }
            e.j.a.d.f.k.a<e.j.a.d.f.k.a.d.c> api = e.j.a.d.k.c.a;
            // Check the device location settings against the request before asking for a location
            e.j.a.d.p.g<e.j.a.d.k.e_2> task = new e.j.a.d.k.h(locationActivity).d(new e.j.a.d.k.d(arrayList, false, true, null));
            LocationSettingsListener locationSettingsListener = new LocationSettingsListener(locationActivity);
            d0_2 taskImpl = (d0_2) task;
            Objects.requireNonNull(taskImpl);
            // Only LocationSettingsListener continues the flow. It asks for a location only if the
            // check succeeds.
            taskImpl.b(e.j.a.d.p.i.a, locationSettingsListener);
        } else if (type == PermissionInfo.Type.DENIED) {
            Logger.log(str, "Permission Denied");
            Context context = locationActivity.context;
            AppUtils.showMessage(context, context.getString(R.string.text_enable_location));
            locationActivity.finish();
        } else {
            Logger.log(str, "Permission never ask me again");
            Context context2 = locationActivity.context;
            AppUtils.showMessage(context2, context2.getString(R.string.text_enable_location));
            locationActivity.finish();
        }
    }
}
