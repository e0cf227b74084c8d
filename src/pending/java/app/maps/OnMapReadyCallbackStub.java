package app.maps;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.maps.internal.GoogleMapDelegate;
import app.maps.internal.MapReadyCallback;

public final class OnMapReadyCallbackStub extends e.j.a.d.j.k.b implements MapReadyCallback {
    public final OnMapReadyListener callback;

    public OnMapReadyCallbackStub(OnMapReadyListener callback) {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
        this.callback = callback;
    }

    @Override
    public final boolean l(int code, Parcel data, Parcel reply, int flags) {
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
                mapDelegate = localInterface instanceof GoogleMapDelegate ? (GoogleMapDelegate) localInterface : new e.j.a.d.l.e.n(binder);
            }
            callback.onMapReady(new MapFacade(mapDelegate));
            reply.writeNoException();
            return true;
        }

        return false;
    }
}
