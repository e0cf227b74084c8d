package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.maps.model.LatLng;

/**
 * Each call crosses a binder and may throw RemoteException; results are non-null per annotation.
 */
public interface CameraUpdateFactoryDelegate extends IInterface {
    @RecentlyNonNull
    e.j.a.d.h.b newLatLng(@RecentlyNonNull LatLng latLng) throws RemoteException;

    @RecentlyNonNull
    e.j.a.d.h.b zoomTo(float f) throws RemoteException;
}
