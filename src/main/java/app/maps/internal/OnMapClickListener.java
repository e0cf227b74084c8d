package app.maps.internal;

import android.os.IInterface;

/**
 * Binder type for map-click callbacks; MapClickStub implements it and decodes incoming
 * transactions.
 */
public interface OnMapClickListener extends IInterface {
}
