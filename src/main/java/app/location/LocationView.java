/*
 * Screen callbacks for the location presenter: progress on and off, an address text, and a venue
 * list.
 */
package app.location;

import app.nearby.VenueItem;
import app.search.BaseView;

import java.util.List;

public interface LocationView extends BaseView {

    @Override
    void hideProgress();

    void showAddress(String address);

    void showLocations(List<VenueItem> list);

    @Override
    void showProgress();
}
