package app.maps;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.internal.CameraUpdateFactoryDelegate;

import e.j.a.d.j.k.f;

import java.util.Objects;

public final class MapsInitializer {
    public static boolean initialized;

    /**
     * Returns 0 on success or when already initialized, otherwise the Play services error code.
     * Synchronized so concurrent first calls run setup only once.
     */
    public static synchronized int initialize(@RecentlyNonNull Context context) {
        e.j.a.d.d.a.m(context, "Context is null");
        if (!initialized) {
            try {
                e.j.a.d.l.e.m maps_initializer_Delegate = e.j.a.d.l.e.k.a(context);
                try {
                    CameraUpdateFactoryDelegate camera_Update_factory_Delegate = maps_initializer_Delegate.j();
                    Objects.requireNonNull(camera_Update_factory_Delegate, "null reference");
                    e.j.a.d.d.a.g = camera_Update_factory_Delegate;
                    f delegate = maps_initializer_Delegate.g();
                    // Stored only when unset, so an earlier value is kept.
                    if (e.j.a.d.d.a.h_3 == null) {
                        e.j.a.d.d.a.m(delegate, "delegate must not be null");
                        e.j.a.d.d.a.h_3 = delegate;
                    }
                    initialized = true;
                    return 0;
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            } catch (GooglePlayServicesNotAvailableException e2) {
                // The flag stays false on this path, so a later call tries again.
                return e2.errorCode;
            }
        } else {
            return 0;
        }
    }
}
