/*
 * Wraps a GoogleMapDelegate and exposes listener registration without checked exceptions. Each
 * setter forwards null as null to clear the listener remotely and wraps a non-null listener in its
 * adapter. Any RemoteException is rethrown as an unchecked RuntimeRemoteException. The nested
 * listener interfaces declare no methods, so the stubs cast them back to the concrete receiver.
 */
package app.maps;

import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.maps.internal.GoogleMapDelegate;

import java.util.Objects;

public class MapFacade {
    public final GoogleMapDelegate delegate;

    public MapFacade(@RecentlyNonNull GoogleMapDelegate gGoogleMapDelegate) {
        // Rejects a null delegate at construction, so the setters can dereference it without
        // checks.
        Objects.requireNonNull(gGoogleMapDelegate, "null reference");
        this.delegate = gGoogleMapDelegate;
    }

    public interface InfoWindowClickListener {
    }

    public final void setOnCameraChangeListener(CameraChangeListener cameraChangeListener) {
        try {
            // A null listener is forwarded unwrapped, so the remote side unregisters instead of
            // receiving an adapter around nothing.
            if (cameraChangeListener == null) {
                this.delegate.setOnCameraChangeListener(null);
            } else {
                this.delegate.setOnCameraChangeListener(new CameraChangeAdapter(cameraChangeListener));
            }
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Same null-or-wrap pattern as the camera setter, using InfoWindowClickAdapter.
     */
    public final void setOnInfoWindowClickListener(InfoWindowClickListener onInfoWindowClickListener) {
        try {
            if (onInfoWindowClickListener == null) {
                this.delegate.setOnInfoWindowClickListener(null);
            } else {
                this.delegate.setOnInfoWindowClickListener(new InfoWindowClickAdapter(onInfoWindowClickListener));
            }
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public interface CameraChangeListener {
    }

    public interface MapClickListener {
    }

    public interface MarkerClickTarget {
    }
}
