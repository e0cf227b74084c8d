/*
 * Client-side proxy that forwards camera-update requests across a Binder. Each method fills a
 * request Parcel, sends it with its own transaction code, reads the returned strong binder back as
 * an IObjectWrapper, and recycles the reply before returning.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.maps.zza;
import com.google.android.gms.internal.maps.zzc;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactoryProxy extends zza implements CameraUpdateFactoryDelegate {
    public CameraUpdateFactoryProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final IObjectWrapper newLatLng(LatLng latLng) throws RemoteException {
        Parcel data = zza();
        zzc.zza(data, latLng);
        Parcel reply = zza(8, data);
        // The reply holds a binder, not a value. asInterface wraps it so callers can pass it on to
        // GoogleMapDelegate.moveCamera or animateCamera.
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final IObjectWrapper zoomTo(float f) throws RemoteException {
        Parcel data = zza();
        // The float is written unchanged, so no range check on the zoom value happens on this
        // side.
        data.writeFloat(f);
        Parcel reply = zza(4, data);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
