/*
 * Binder type for the callback that getMapAsync receives; it declares no methods of its own.
 */
package app.maps.internal;

import android.os.IInterface;

public interface MapReadyCallback extends IInterface {
}
