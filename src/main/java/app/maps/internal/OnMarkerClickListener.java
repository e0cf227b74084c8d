package app.maps.internal;

import android.os.IInterface;

/**
 * Binder type for marker-click callbacks; MarkerClickStub implements it and decodes incoming
 * transactions.
 */
public interface OnMarkerClickListener extends IInterface {
}
