/*
 * Fills in display addresses on a nearby-venue response before showing it. onNext rewrites each
 * venue's location address from its formatted address lines, or from its plain address when there
 * are none, then passes the whole venue list to showLocations; a null response skips
 * showLocations. Both onNext and onError hide the progress indicator.
 */
package app.location;

import app.nearby.NearByLocation;
import app.nearby.NearByLocationResponse;
import app.nearby.VenueItem;
import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

import java.util.List;
import java.util.Objects;

public class PlacesSearchSubscriber extends BaseObserver {
    public final LocationPresenter presenter;

    public PlacesSearchSubscriber(LocationPresenter locationPresenter, BasePresenter basePresenter) {
        super(basePresenter);
        this.presenter = locationPresenter;
    }

    @Override // app.util.BaseObserver
    public void onError(Throwable th) {
        Logger.logError(th);
        this.presenter.view.hideProgress();
    }

    @Override // app.util.BaseObserver
    public void onNext(Object obj) {
        NearByLocationResponse nearByLocationResponse = (NearByLocationResponse) obj;
        if (nearByLocationResponse != null) {
            // getVenues must return a non-null list; venues without a location keep their data
            // unchanged.
            for (VenueItem venueItem : nearByLocationResponse.getVenues()) {
                NearByLocation location = venueItem.getLocation();
                if (location != null) {
                    Objects.requireNonNull(this.presenter);
                    List<String> formattedAddress = location.getFormattedAddress();
                    StringBuilder sb = new StringBuilder();
                    // With no formatted lines and a null address, the address becomes the empty
                    // string.
                    if (formattedAddress == null || formattedAddress.size() <= 0) {
                        String address = location.getAddress();
                        if (address != null) {
                            sb.append(address);
                        }
                    } else {
                        int size = formattedAddress.size();
                        // Lines are joined with ", " and none follows the last, e.g. ["Main St 1",
                        // "Berlin"] becomes "Main St 1, Berlin".
                        for (int i = 0; i < size; i++) {
                            sb.append(formattedAddress.get(i));
                            if (i != size - 1) {
                                sb.append(", ");
                            }
                        }
                    }
                    location.setAddress(sb.toString());
                }
            }
            ((LocationView) this.presenter.view).showLocations(nearByLocationResponse.getVenues());
        }
        this.presenter.view.hideProgress();
    }
}
