package app.maps;

import android.app.Activity;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.internal.MapFragmentDelegate;

import e.j.a.d.h.e_2;
import e.j.a.d.h.f;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MapFragment extends e.j.a.d.h.a<MapFragmentWrapper> {
    public Activity activity;

    public final Fragment fragment;
    public e_2<MapFragmentWrapper> delegateListener;
    public final List<OnMapReadyListener> pendingCallbacks = new ArrayList();

    public MapFragment(Fragment f) {
        this.fragment = f;
    }

    /**
     * Runs only once an activity and listener are set and a is still null. The result of
     * initialize is ignored.
     */
    public final void createDelegate() {
        if (this.activity != null && this.delegateListener != null && a == null)
            try {
                MapsInitializer.initialize(this.activity);
                e.j.a.d.l.e.m mapsDelegate = e.j.a.d.l.e.k.a(this.activity);
                MapFragmentDelegate fragmentDelegate1 = mapsDelegate.B0(new e.j.a.d.h.d<>(this.activity));
                // Returning here leaves pendingCallbacks queued.
                if (fragmentDelegate1 == null)
                    return;
                ((f) this.delegateListener).a(new MapFragmentWrapper(this.fragment, fragmentDelegate1));
                Iterator<OnMapReadyListener> iterator1 = this.pendingCallbacks.iterator();
                while (true) {
                    if (iterator1.hasNext()) {
                        OnMapReadyListener callback1;
                        callback1 = iterator1.next();
                        this.a.getMapAsync(callback1);
                        continue;
                    }
                    // Cleared after the replay so no callback is delivered twice.
                    this.pendingCallbacks.clear();
                    break;
                }
                return;
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            } catch (GooglePlayServicesNotAvailableException e) {

            }
    }

}
