/*
 * Fakes the device's Google Play services as Robolectric shadows, so that the Play services client
 * libraries run without their device-side app. Map calls reach proxy delegates built by delegate,
 * which keep wrapped objects and answer zero, false or null. Location calls are answered by the
 * emulated LocationManager, and geocoding searches the shared places list.
 * MapsInitializer.initialize has to run before camera updates or marker icons are made, because it
 * installs the factory delegates they use.
 */
package host;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's Google Play services, as the host plays them (a device app this host lacks, reached by the
 * Play services client libraries over binders): the maps renderer (a map that keeps what it is asked and
 * draws nothing), the fused location provider and the location-settings check (answered from Android's
 * LocationManager, which Robolectric stands in for: a test sets the device's position with
 * shadowOf(LocationManager).simulateLocation), and the geocoder's backend (the addresses in {@link #places},
 * the nearest within 1 km of the asked point). Registered in robolectric.properties.
 */
public final class PlayServices {
    /** Addresses the geocoder knows (each with its latitude and longitude set). */
    public static final List<Address> places = Collections.synchronizedList(new ArrayList<>());

    /** A binder-side delegate of the renderer: keeps the last object it was handed, wraps what it is asked for. */
    @SuppressWarnings("unchecked")
    static <T> T delegate(Class<T> type) {
        // A one-slot holder for each proxy, so a later no-argument getter can hand back what a
        // setter stored.
        Object[] kept = new Object[1];
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, m, args) -> {
            Class<?> r = m.getReturnType();
            // Object methods are answered here: equals and hashCode go by identity, and toString
            // gives the interface's simple name.
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? self == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(self) : type.getSimpleName();
            if (r == void.class && args != null && args.length == 1 && args[0] instanceof IObjectWrapper) kept[0] = args[0];
            // A no-argument getter returns the kept wrapper, which is null until something is
            // stored. With arguments, it wraps the argument array.
            if (r == IObjectWrapper.class) return args == null ? kept[0] : ObjectWrapper.wrap(args);
            // Nested Play services interfaces get a fresh proxy with its own empty slot, so state
            // is never shared between calls.
            if (r.isInterface() && r.getName().startsWith("com.google.android.gms")) return delegate(r);
            if (r == boolean.class) return false;
            if (r.isPrimitive() && r != void.class) return r == float.class ? 0f : r == double.class ? 0d : r == long.class ? 0L : 0;
            return null;
        });
    }

    @Implements(MapsInitializer.class)
    public static class Maps {
        @Implementation
        public static synchronized int initialize(Context context) {
            // Installs the two factory delegates. It returns 0, Play services' success code.
            CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class));
            BitmapDescriptorFactory.zza(delegate(zze.class));
            return 0;
        }
    }

    @Implements(SupportMapFragment.class)
    public static class MapFragment {
        @Implementation
        public void getMapAsync(OnMapReadyCallback callback) {
            // Posted rather than called, so onMapReady runs only once the test advances the main
            // looper. Each call gets a new map.
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(new GoogleMap(delegate(IGoogleMapDelegate.class))));
        }
    }

    @Implements(FusedLocationProviderClient.class)
    public static class FusedLocation {
        static LocationManager locations() {
            return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        }

        @Implementation
        public Task<Location> getLastLocation() {
            // This reads only the GPS provider. If no location has been simulated yet, the task
            // succeeds with a null result.
            return Tasks.forResult(locations().getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }

        @Implementation
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            // Each location becomes a one-element LocationResult. The request's interval and
            // priority are ignored.
            LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            // A zero time and zero distance let every simulated location through. A null looper
            // falls back to the main looper.
            locations().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, listener, looper != null ? looper : Looper.getMainLooper());
            return Tasks.forResult(null);
        }
    }

    @Implements(SettingsClient.class)
    public static class LocationSettings {
        @Implementation
        public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            // Every check succeeds, whatever the request asks for.
            LocationSettingsResponse response = new LocationSettingsResponse();
            response.setResult(new LocationSettingsResult(Status.RESULT_SUCCESS));
            return Tasks.forResult(response);
        }
    }

    @Implements(Geocoder.class)
    public static class Geocoding {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address nearest = null;
            // The search radius in metres. Because the comparison below uses <=, a place exactly
            // 1000 m away still matches, and on equal distances the later list entry wins.
            float best = 1000f;
            float[] metres = new float[1];
            // The lock is needed because iterating a synchronizedList requires holding its monitor
            // by hand.
            synchronized (places) {
                for (Address a : places) {
                    Location.distanceBetween(latitude, longitude, a.getLatitude(), a.getLongitude(), metres);
                    if (metres[0] <= best) { best = metres[0]; nearest = a; }
                }
            }
            // maxResults is ignored and at most one address is returned. For example, places at
            // 400 m and 900 m give the 400 m one, while a single place at 1200 m gives an empty
            // list.
            return nearest == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(nearest));
        }
    }
}
