/*
 * Holds a MapFacade info-window listener so MapFacade can register it through
 * GoogleMapDelegate.setOnInfoWindowClickListener.
 */
package app.maps;

import com.google.android.gms.maps.internal.zzac;

public final class InfoWindowClickAdapter extends zzac {
    public final MapFacade.InfoWindowClickListener listener;

    public InfoWindowClickAdapter(MapFacade.InfoWindowClickListener listener) {
        this.listener = listener;
    }

}
