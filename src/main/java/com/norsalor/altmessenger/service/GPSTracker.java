/*
 * Location listener packaged as a Service that cannot be bound, since onBind returns null. Its
 * callbacks only write debug logs: coordinates for non-null locations and provider enable and
 * disable events, while status changes are ignored.
 */
package com.norsalor.altmessenger.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;

import app.util.Logger;

public class GPSTracker extends Service implements LocationListener {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.d("GPSTracker", "onLocationChanged()");
        // For a null location only the call itself is logged, without coordinates.
        if (location != null) {
            Logger.d("GPSTracker", "Lng " + location.getLongitude() + ", Lat " + location.getLatitude());
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Logger.d("GPSTracker", "onProviderDisabled()");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Logger.d("GPSTracker", "onProviderEnabled()");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
