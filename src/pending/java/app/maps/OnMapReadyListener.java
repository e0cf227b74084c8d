/*
 * Receives the MapFacade once the map is ready; the argument is annotated non-null.
 */
package app.maps;

import androidx.annotation.RecentlyNonNull;

public interface OnMapReadyListener {
    void onMapReady(@RecentlyNonNull MapFacade ma);
}
