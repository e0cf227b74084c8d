/*
 * Holds the marker-click target; MarkerClickStub casts itself to this class to reach it.
 */
package app.maps;

import app.maps.internal.MarkerClickStub;

public final class MarkerClickAdapter extends MarkerClickStub {
    public final MapFacade.MarkerClickTarget target;

    public MarkerClickAdapter(MapFacade.MarkerClickTarget target) {
        this.target = target;
    }
}
