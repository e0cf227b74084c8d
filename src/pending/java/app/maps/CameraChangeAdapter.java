/*
 * Holds a MapFacade camera listener so MapFacade can register it through
 * GoogleMapDelegate.setOnCameraChangeListener.
 */
package app.maps;

import com.google.android.gms.maps.internal.zzm;

public final class CameraChangeAdapter extends zzm {
    public final MapFacade.CameraChangeListener listener;

    public CameraChangeAdapter(MapFacade.CameraChangeListener listener) {
        this.listener = listener;
    }

}
