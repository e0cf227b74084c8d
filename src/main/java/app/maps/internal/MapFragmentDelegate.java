/*
 * Binder contract mirroring a map fragment's lifecycle, so the host can forward each lifecycle
 * event to the map side. View creation takes a wrapped inflater and container and returns a
 * wrapped view. getMapAsync registers a MapReadyCallback, and MapFragmentWrapper reaches the map
 * through that call.
 */
package app.maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;

public interface MapFragmentDelegate extends IInterface {
    @RecentlyNonNull
    IObjectWrapper onCreateView(@RecentlyNonNull IObjectWrapper inflater, @RecentlyNonNull IObjectWrapper container, @RecentlyNonNull Bundle bundle) throws RemoteException;

    void onCreate(@RecentlyNonNull Bundle bundle) throws RemoteException;

    void getMapAsync(MapReadyCallback callback) throws RemoteException;

    void onDestroy() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void onSaveInstanceState(@RecentlyNonNull Bundle bundle) throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    /**
     * The activity arrives wrapped. googleMapOptions is the only parameter here not marked
     * non-null.
     */
    void onInflate(@RecentlyNonNull IObjectWrapper activity, GoogleMapOptions googleMapOptions, @RecentlyNonNull Bundle bundle) throws RemoteException;

    void onDestroyView() throws RemoteException;
}
