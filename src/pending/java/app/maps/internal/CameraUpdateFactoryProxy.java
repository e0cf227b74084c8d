package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Client side of the binder; transaction codes must match the remote interface.
 */
public final class CameraUpdateFactoryProxy extends e.j.a.d.j.k.a implements CameraUpdateFactoryDelegate {
    public CameraUpdateFactoryProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final e.j.a.d.h.b newLatLng(LatLng latLng) throws RemoteException {
        Parcel data = o();
        e.j.a.d.j.k.c.a(data, latLng);
        // Code 8 is newLatLng and code 4 is zoomTo below; changing either calls a different remote
        // method.
        Parcel reply = l(8, data);
        e.j.a.d.h.b result = e.j.a.d.h.b.a.o(reply.readStrongBinder());
        // Recycled only after the binder has been read from it.
        reply.recycle();
        return result;
    }

    @Override
    public final e.j.a.d.h.b zoomTo(float f) throws RemoteException {
        Parcel data = o();
        data.writeFloat(f);
        Parcel reply = l(4, data);
        e.j.a.d.h.b result = e.j.a.d.h.b.a.o(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
