/*
 * Pairs a host Fragment with a MapFragmentDelegate and lets callers request the map
 * asynchronously. getMapAsync wraps the listener in OnMapReadyCallbackStub and forwards it,
 * turning any RemoteException into an unchecked RuntimeRemoteException.
 */
package app.maps;

import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.internal.MapFragmentDelegate;

import java.util.Objects;

public final class MapFragmentWrapper
        implements LifecycleDelegate {
    public final MapFragmentDelegate delegate;

    public final Fragment fragment;

    public MapFragmentWrapper(Fragment gFragment, MapFragmentDelegate gMapFragmentDelegate) {
        // Only the fragment is null-checked; the delegate is stored as given.
        this.delegate = gMapFragmentDelegate;
        Objects.requireNonNull(gFragment, "null reference");
        this.fragment = gFragment;
    }

    public final void getMapAsync(OnMapReadyListener onMapReadyListener)
    {  try {
            this.delegate.getMapAsync(new OnMapReadyCallbackStub(onMapReadyListener));
        }catch(RemoteException e){ throw new RuntimeRemoteException(e);} }

}
