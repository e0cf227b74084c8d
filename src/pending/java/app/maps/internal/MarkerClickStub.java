package app.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import app.maps.MapFacade;
import app.maps.MarkerClickAdapter;

import com.norsalor.altmessenger.ui.location.LocationActivity;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * Marks the clicked marker as selected and syncs the nearby list; the target must be a
 * LocationActivity.
 */
public abstract class MarkerClickStub extends e.j.a.d.j.k.b implements OnMarkerClickListener {
    public MarkerClickStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    public final boolean l(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            e.j.a.d.j.k.i markerDelegate;
            markerDelegate = e.j.a.d.j.k.h.o(data.readStrongBinder());
            MapFacade.MarkerClickTarget target;
            target = ((MarkerClickAdapter) this).target;
            e.j.a.d.l.f.b clickedMarker;

            clickedMarker = new e.j.a.d.l.f.b(markerDelegate);
            LocationActivity activity = (LocationActivity) target;
            Object unwrapped;
            try {
                unwrapped = e.j.a.d.h.d.p(clickedMarker.a.i());
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            int mpos;
            // The marker's tag must be an Integer, or ClassCastException is thrown.
            mpos = (Integer) unwrapped;
            // Swaps icons so only the clicked marker shows the selected one.
            clickedMarker.a((activity).selectedLocationIcon);
            if ((activity).marker != null) {
                (activity).marker.a((activity).otherLocationIcon);
            }
            (activity).marker = clickedMarker;
            // mpos must be a valid index into nearbyPlaces, or get throws.
            for (int i = 0; i < (activity).nearbyPlaces.size(); i++) {
                (activity).nearbyPlaces.get(i).setSelected(false);
            }
            (activity).nearbyPlaces.get(mpos).setSelected(true);
            ((activity).adapter).o.a();
            // Scrolls only when the adapter holds more than mpos items; for example, mpos 3 needs
            // at least 4.
            if ((activity).adapter != null && mpos > -1)
                if ((activity).adapter.a() > mpos) {
                    (activity).recyclerView.getLayoutManager().Y0(mpos);
                }
            // The int after the no-exception header is the call's result, always 0 here.
            reply.writeNoException();
            int ignored = e.j.a.d.j.k.c.a;
            reply.writeInt(0);
            return true;
        }

        return false;
    }
}
