/*
 * Handles marker-click transactions by selecting the clicked marker on the location screen. For
 * code 1 it rebuilds a Marker from the incoming binder and reads its tag as an index into
 * nearbyPlaces. It sets the clicked marker to the selected icon and the previous one to the other
 * icon, flags only that place as selected, refreshes the list and scrolls to the row.
 */
package app.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import app.maps.MapFacade;
import app.maps.MarkerClickAdapter;

import com.norsalor.altmessenger.ui.location.LocationActivity;
import com.google.android.gms.internal.maps.zzb;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzu;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public abstract class MarkerClickStub extends zzb implements OnMarkerClickListener {
    public MarkerClickStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            zzt markerDelegate;
            // The marker arrives as a strong binder. It is converted to a marker delegate and
            // wrapped in a Marker so tag and icon calls work on it.
            markerDelegate = zzu.zzg(data.readStrongBinder());
            MapFacade.MarkerClickTarget target;
            target = ((MarkerClickAdapter) this).target;
            Marker clickedMarker;

            clickedMarker = new Marker(markerDelegate);
            LocationActivity activity = (LocationActivity) target;
            Object unwrapped;
            unwrapped = clickedMarker.getTag();
            int mpos;
            // The tag must be an Integer index into nearbyPlaces. For example, tag 2 selects the
            // third place and scrolls row 2 into view.
            mpos = (Integer) unwrapped;
            clickedMarker.setIcon((activity).selectedLocationIcon);
            // The previously stored marker is reset to the other icon before the reference moves
            // to the clicked marker.
            if ((activity).marker != null) {
                (activity).marker.setIcon((activity).otherLocationIcon);
            }
            (activity).marker = clickedMarker;
            // Every place is cleared first, so only the clicked position is flagged selected
            // afterwards.
            for (int i = 0; i < (activity).nearbyPlaces.size(); i++) {
                (activity).nearbyPlaces.get(i).setSelected(false);
            }
            (activity).nearbyPlaces.get(mpos).setSelected(true);
            ((activity).adapter).notifyDataSetChanged();
            // The scroll happens only when mpos is a valid row: zero or more, and below the
            // adapter's item count.
            if ((activity).adapter != null && mpos > -1)
                if ((activity).adapter.getItemCount() > mpos) {
                    (activity).recyclerView.getLayoutManager().scrollToPosition(mpos);
                }
            reply.writeNoException();
            // After the no-exception header, the int 0 is written as the call's result value.
            reply.writeInt(0);
            return true;
        }

        return false;
    }
}
