/*
 * Reacts to the address resolved for a chosen map point. It stores the address text and
 * coordinates on the activity and shows them. For a non-null point it also starts a nearby-venue
 * request through the presenter's DataManager, whose results go to PlacesSearchSubscriber.
 */
package app.location;

import com.norsalor.altmessenger.ui.location.LocationActivity;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class PlaceSelectedConsumer implements Consumer {
    public final LocationActivity activity;
    public final LatLng latLng;

    public PlaceSelectedConsumer(LocationActivity locationActivity, LatLng latLng) {
        this.activity = locationActivity;
        this.latLng = latLng;
    }

    @Override
    public final void accept(Object obj) {
        String address = (String) obj;
        LocationActivity locationActivity = this.activity;
        LatLng latLng = this.latLng;
        // addressText and currentLatLng are set before showCurrentAddress runs, and currentLatLng
        // later serves as the centre for text searches.
        locationActivity.addressText = address;
        locationActivity.currentLatLng = latLng;
        locationActivity.showCurrentAddress(latLng);
        LocationPresenter locationPresenter = locationActivity.presenter;
        Objects.requireNonNull(locationPresenter);
        // A null point is still stored and shown, but no request is made and no progress appears.
        if (latLng != null) {
            locationPresenter.view.showProgress();
            // Coordinates are joined with a comma, e.g. latitude=52.5, longitude=13.4 gives "52.5,13.4".
            String latLngText = latLng.latitude + "," + latLng.longitude;
            locationPresenter.subscribe(locationPresenter.settings.doFetchNearByLocations("https://api.foursquare.com/v2/venues/search?client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v=20170417&locale=en&radius=500",
                    latLngText), new PlacesSearchSubscriber(locationPresenter, locationPresenter));
        }
    }
}
