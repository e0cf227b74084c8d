/*
 * Turns a place text-search response into venue items for the location view. onNext copies each
 * result's name, vicinity (as the address) and geometry coordinates into a VenueItem with a
 * NearByLocation, then passes the list to showLocations. A null response, a non-OK status, or a
 * null or empty result list shows the "location not found" string instead. Both onNext and onError
 * end by hiding the progress indicator.
 */
package app.location;

import com.norsalor.altmessenger.R;

import app.nearby.NearByLocation;
import app.nearby.NearByLocationSearch;
import app.nearby.NearBySearchResponse;
import app.nearby.SearchResultItem;
import app.nearby.VenueItem;
import app.search.BasePresenter;
import app.util.BaseObserver;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSubscriber extends BaseObserver {
    public final LocationPresenter presenter;

    public GeocodeSubscriber(LocationPresenter locationPresenter, BasePresenter basePresenter) {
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
        boolean hasResults;
        NearBySearchResponse nearBySearchResponse = (NearBySearchResponse) obj;
        List<SearchResultItem> results;
        if (nearBySearchResponse != null && nearBySearchResponse.isStatusOk()
                && (results = nearBySearchResponse.getResults()) != null && results.size() > 0) {
            hasResults = true;
            ArrayList<VenueItem> arrayList = new ArrayList<>(results.size());
            for (SearchResultItem searchResultItem : results) {
                VenueItem venueItem = new VenueItem();
                venueItem.setName(searchResultItem.getName());
                NearByLocation nearByLocation = new NearByLocation();
                nearByLocation.setAddress(searchResultItem.getVicinity());
                // Each result must carry geometry, because getGeometry is dereferenced without a
                // check.
                NearByLocationSearch searchLocation = searchResultItem.getGeometry().getNearByLocationSearch();
                nearByLocation.setLat(searchLocation.getLat());
                nearByLocation.setLng(searchLocation.getLng());
                venueItem.setLocation(nearByLocation);
                arrayList.add(venueItem);
            }
            ((LocationView) this.presenter.view).showLocations(arrayList);
        } else {
            hasResults = false;
        }
        // hasResults is false on every path that skipped showLocations, so the view gets exactly
        // one of the two outcomes.
        if (!hasResults) {
            this.presenter.view.showAddress(this.presenter.context.getString(R.string.location_not_found));
        }
        this.presenter.view.hideProgress();
    }
}
