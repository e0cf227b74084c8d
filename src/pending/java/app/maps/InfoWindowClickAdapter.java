package app.maps;

/**
 * Holds the listener handed to the delegate when a non-null one is set.
 */
public final class InfoWindowClickAdapter extends e.j.a.d.l.e.r {
    public final MapFacade.InfoWindowClickListener listener;

    public InfoWindowClickAdapter(MapFacade.InfoWindowClickListener listener) {
        this.listener = listener;
    }

}
