/*
 * Builds the map fragment delegate lazily once an activity and a delegate listener are set.
 * createDelegate initializes maps, gets a MapFragmentDelegate for the activity and hands it to
 * delegateListener inside a MapFragmentWrapper. It then replays every queued OnMapReadyListener
 * through getDelegate(). pendingCallbacks holds the listeners requested before a delegate exists.
 */
package app.maps;

import android.app.Activity;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.internal.zze;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.internal.MapFragmentDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MapFragment extends DeferredLifecycleHelper<MapFragmentWrapper> {
    /**
     * While this is null, createDelegate does nothing.
     */
    public Activity activity;

    public final Fragment fragment;
    public OnDelegateCreatedListener<MapFragmentWrapper> delegateListener;
    /**
     * Listeners are replayed in insertion order.
     */
    public final List<OnMapReadyListener> pendingCallbacks = new ArrayList();

    public MapFragment(Fragment f) {
        this.fragment = f;
    }

    /**
     * Runs only once an activity and listener are set and getDelegate() is still null. The result of
     * initialize is ignored.
     */
    public final void createDelegate() {
        if (this.activity != null && this.delegateListener != null && getDelegate() == null)
            try {
                MapsInitializer.initialize(this.activity);
                // If Play services are unavailable, the empty catch below swallows the error, so
                // no delegate is created and pendingCallbacks keeps its entries for a later call.
                zze mapsDelegate = zzbz.zza(this.activity);
                MapFragmentDelegate fragmentDelegate1 = mapsDelegate.zzc(ObjectWrapper.wrap(this.activity));
                // Returning here leaves pendingCallbacks queued.
                if (fragmentDelegate1 == null)
                    return;
                // The replay below calls getDelegate(), so it must return a delegate after this
                // call or NullPointerException is thrown.
                this.delegateListener.onDelegateCreated(new MapFragmentWrapper(this.fragment, fragmentDelegate1));
                Iterator<OnMapReadyListener> iterator1 = this.pendingCallbacks.iterator();
                while (true) {
                    if (iterator1.hasNext()) {
                        OnMapReadyListener callback1;
                        callback1 = iterator1.next();
                        getDelegate().getMapAsync(callback1);
                        continue;
                    }
                    // Cleared after the replay so no callback is delivered twice.
                    this.pendingCallbacks.clear();
                    break;
                }
                return;
            } catch (RemoteException e) {
                // Remote failures are rethrown unchecked, so the queue is not cleared on this
                // path.
                throw new RuntimeRemoteException(e);
            } catch (GooglePlayServicesNotAvailableException e) {

            }
    }

}
