/*
 * Binder contract for driving one map. It adds markers, registers click and camera listeners,
 * clears the map, reads the camera position, toggles the my-location layer and applies camera
 * updates. Listeners are passed as binder-capable objects, so their callbacks arrive as incoming
 * transactions.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.internal.zzab;
import com.google.android.gms.maps.internal.zzl;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

public interface GoogleMapDelegate extends IInterface {
    zzt addMarker(MarkerOptions markerOptions) throws RemoteException;

    /**
     * MapFacade passes null here to detach the listener, or an InfoWindowClickAdapter to attach
     * one.
     */
    void setOnInfoWindowClickListener(zzab onInfoWindowClickListener) throws RemoteException;

    void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) throws RemoteException;

    /**
     * MapFacade passes null here to detach the listener, or a CameraChangeAdapter to attach one.
     */
    void setOnCameraChangeListener(zzl onCameraChangeListener) throws RemoteException;

    void setOnMapClickListener(OnMapClickListener onMapClickListener) throws RemoteException;

    void clear() throws RemoteException;

    @RecentlyNonNull
    CameraPosition getCameraPosition() throws RemoteException;

    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    /**
     * cameraUpdate is a wrapped handle of the kind returned by
     * CameraUpdateFactoryDelegate.newLatLng or zoomTo.
     */
    void moveCamera(@RecentlyNonNull IObjectWrapper cameraUpdate) throws RemoteException;

    void animateCamera(@RecentlyNonNull IObjectWrapper cameraUpdate) throws RemoteException;
}
