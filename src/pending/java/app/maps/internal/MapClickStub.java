/*
 * Handles map-click transactions by acting directly on the location screen. For code 1 it reads an
 * optional LatLng. It then shows a no-network notice when offline, and otherwise toggles the map
 * between two states. One is collapsed, with the camera and info-window listeners removed; the
 * other is expanded, with the activity registered as both listeners.
 */
package app.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import app.maps.MapClickAdapter;
import app.util.AppUtils;

import com.norsalor.altmessenger.ui.location.LocationActivity;
import com.google.android.gms.internal.maps.zzb;
import com.google.android.gms.maps.model.LatLng;

public abstract class MapClickStub extends zzb implements  OnMapClickListener {
    public MapClickStub() {
        super("com.google.android.gms.maps.internal.IOnMapClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            // A leading int of 0 means no point; otherwise a LatLng follows. The point is read
            // from the parcel but not used afterwards.
            LatLng latLng = data.readInt() == 0 ? null : LatLng.CREATOR.createFromParcel(data);
            // The registered listener is cast to LocationActivity; any other listener type fails
            // here with ClassCastException.
            LocationActivity activity = (LocationActivity) ((MapClickAdapter) this).listener;
                if (!AppUtils.isNetworkAvailable(activity)) {
                    (activity).showNoInternet();
                }
                else{
                    // firstRun flips after every online click, so clicks alternate. Starting from
                    // true, the first click expands and attaches the listeners, the second
                    // collapses and detaches them, and the third expands again.
                    if (!activity.firstRun) {
                        (activity).hideDraggableAddress();
                        (activity).ivCurrentDraggedLoc.setVisibility(8);
                        (activity).collapse((activity).layoutMap);
                        (activity).map.setOnCameraChangeListener(null);
                        (activity).map.setOnInfoWindowClickListener(null);
                    } else {
                       (activity).map.setOnCameraChangeListener(activity);
                        (activity).map.setOnInfoWindowClickListener(activity);
                        (activity).expand((activity).layoutMap);
                    }
                    (activity).firstRun = !(activity).firstRun;
                }
            // Offline clicks also reach this reply and leave firstRun unchanged.
            reply.writeNoException();
            return true;
        }

        // Any other transaction code is reported as unhandled by returning false.
        return false;
    }
}
