/*
 * Binder contract for building camera updates. Each call returns an opaque IObjectWrapper handle
 * that either centers on a LatLng or sets a zoom level, and may throw RemoteException.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

public interface CameraUpdateFactoryDelegate extends IInterface {
    @RecentlyNonNull
    IObjectWrapper newLatLng(@RecentlyNonNull LatLng latLng) throws RemoteException;

    @RecentlyNonNull
    IObjectWrapper zoomTo(float f) throws RemoteException;
}
