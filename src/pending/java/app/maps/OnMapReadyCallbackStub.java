/*
 * Binder stub that receives the map-ready notification. dispatchTransaction handles only code 1:
 * it turns the incoming binder into a GoogleMapDelegate, wraps it in a MapFacade for the held
 * listener and writes an empty success reply.
 */
package app.maps;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.maps.zzb;
import com.google.android.gms.maps.internal.zzg;

import app.maps.internal.GoogleMapDelegate;
import app.maps.internal.MapReadyCallback;

public final class OnMapReadyCallbackStub extends zzb implements MapReadyCallback {
    public final OnMapReadyListener callback;

    public OnMapReadyCallbackStub(OnMapReadyListener callback) {
        // The descriptor names the interface this stub answers for.
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
        this.callback = callback;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            IBinder binder = data.readStrongBinder();
            GoogleMapDelegate mapDelegate;
            // A null binder gives a null delegate, which MapFacade rejects with
            // NullPointerException.
            if (binder == null) {
                mapDelegate = null;
            } else {
                // A local implementation is used directly; a remote binder gets a new wrapper.
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                mapDelegate = localInterface instanceof GoogleMapDelegate ? (GoogleMapDelegate) localInterface : new zzg(binder);
            }
            callback.onMapReady(new MapFacade(mapDelegate));
            // The success reply is written only after onMapReady returns.
            reply.writeNoException();
            return true;
        }

        // Returning false tells the binder base that this code was not handled.
        return false;
    }
}
