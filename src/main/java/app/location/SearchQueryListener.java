/*
 * Runs a place text search for the submitted query around the activity's current coordinates,
 * sending results through GeocodeSubscriber to the view. Typed text is not acted on until it is
 * submitted.
 */
package app.location;

import androidx.appcompat.widget.SearchView;

import com.norsalor.altmessenger.ui.location.LocationActivity;
import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final LocationActivity activity;

    public SearchQueryListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    /**
     * Text changes are ignored; only onQueryTextSubmit starts a search.
     */
    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextSubmit(String query) {
        LocationActivity locationActivity = this.activity;
        // The toolbar is hidden on every submit, even when no search runs.
        locationActivity.hideToolbar();
        LocationPresenter locationPresenter = locationActivity.presenter;
        LatLng latLng = locationActivity.currentLatLng;
        Objects.requireNonNull(locationPresenter);
        // With no current position yet, nothing is requested and no progress shows.
        if (latLng != null) {
            locationPresenter.view.showProgress();
            // Same "latitude,longitude" comma format as the nearby query, e.g. "52.5,13.4".
            String latLngText = latLng.latitude + "," + latLng.longitude;
            // The query text is passed unchanged alongside the coordinates.
            locationPresenter.subscribe(locationPresenter.settings.doFetchNearByLocationsSearch("https://maps.googleapis.com/maps/api/place/textsearch/json?radius=5000&key=YOUR_GOOGLE_API_KEY",
                    latLngText, query), new GeocodeSubscriber(locationPresenter, locationPresenter));
        }
        // Returning false lets SearchView also perform its default submit action.
        return false;
    }
}
