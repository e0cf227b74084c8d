/*
 * One-time, process-wide setup for the maps classes. It obtains an initializer delegate for the
 * context, takes a camera-update factory and a second delegate from it, and installs them into
 * CameraUpdateFactory and BitmapDescriptorFactory. It then sets the static flag, so later calls
 * return 0 at once. It returns 0 on success, or the exception's error code when Play services are
 * unavailable.
 */
package app.maps;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.internal.zze;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.internal.CameraUpdateFactoryDelegate;

import java.util.Objects;

public final class MapsInitializer {
    /**
     * Set only after both factories are installed. A failed attempt leaves it false, so the next
     * call retries the whole setup.
     */
    public static boolean initialized;

    /**
     * The method is synchronized on the class, so two threads cannot both pass the flag check and
     * install the factories twice.
     */
    public static synchronized int initialize(@RecentlyNonNull Context context) {
        Preconditions.checkNotNull(context, "Context is null");
        if (!initialized) {
            try {
                zze maps_initializer_Delegate = zzbz.zza(context);
                try {
                    CameraUpdateFactoryDelegate camera_Update_factory_Delegate = maps_initializer_Delegate.zze();
                    // A null factory throws NullPointerException here, before anything is
                    // installed and before the flag is set.
                    Objects.requireNonNull(camera_Update_factory_Delegate, "null reference");
                    CameraUpdateFactory.zza(camera_Update_factory_Delegate);
                    com.google.android.gms.internal.maps.zze delegate = maps_initializer_Delegate.zzf();
                    BitmapDescriptorFactory.zza(delegate);
                    initialized = true;
                    return 0;
                } catch (RemoteException e) {
                    // Binder failures surface as unchecked exceptions rather than a return code,
                    // and initialized stays false.
                    throw new RuntimeRemoteException(e);
                }
            } catch (GooglePlayServicesNotAvailableException e2) {
                // A missing Play services install is reported through the return value, and the
                // flag stays false.
                return e2.errorCode;
            }
        } else {
            return 0;
        }
    }
}
