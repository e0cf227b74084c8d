package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Map calls made across a binder; each may throw RemoteException. MapFacade passes null to the
 * listener setters to clear them.
 */
public interface GoogleMapDelegate extends IInterface {
    e.j.a.d.j.k.i addMarker(e.j.a.d.l.f.c markerOptions) throws RemoteException;

    void setOnInfoWindowClickListener(e.j.a.d.l.e.s onInfoWindowClickListener) throws RemoteException;

    void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) throws RemoteException;

    void setOnCameraChangeListener(e.j.a.d.l.e.q onCameraChangeListener) throws RemoteException;

    void setOnMapClickListener(OnMapClickListener onMapClickListener) throws RemoteException;

    void clear() throws RemoteException;

    @RecentlyNonNull
    CameraPosition getCameraPosition() throws RemoteException;

    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    void moveCamera(@RecentlyNonNull e.j.a.d.h.b cameraUpdate) throws RemoteException;

    void animateCamera(@RecentlyNonNull e.j.a.d.h.b cameraUpdate) throws RemoteException;
}
