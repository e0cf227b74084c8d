/*
 * Carries a map-click listener; MapClickStub casts itself to this class to reach it when a click
 * arrives.
 */
package app.maps;

import app.maps.internal.MapClickStub;

public final class MapClickAdapter extends MapClickStub {
    public final MapFacade.MapClickListener listener;

    public MapClickAdapter(MapFacade.MapClickListener listener) {
        this.listener = listener;
    }

}
