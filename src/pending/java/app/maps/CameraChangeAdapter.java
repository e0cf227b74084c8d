package app.maps;

/**
 * Holds the listener handed to the delegate when a non-null one is set.
 */
public final class CameraChangeAdapter extends e.j.a.d.l.e.p {
    public final MapFacade.CameraChangeListener listener;

    public CameraChangeAdapter(MapFacade.CameraChangeListener listener) {
        this.listener = listener;
    }

}
