/*
 * Receives a favorites response from the presenter's subscription and hands its two lists to the
 * favorites view: individuals go to showFavorites and groups go to showContacts.
 */
package favorites;

import app.favorites.FavoritesResponse;
import app.search.BasePresenter;
import app.util.BaseObserver;

public class FavoritesObserver extends BaseObserver {
    public final FavoritesPresenter presenter;

    public FavoritesObserver(FavoritesPresenter presenter, BasePresenter favoritesPresenter) {
        super(favoritesPresenter);
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object o) {
        // Each emitted item must be a FavoritesResponse, or the cast throws.
        FavoritesResponse favoritesResponse = (FavoritesResponse) o;
        ((FavoritesView) presenter.view).showFavorites(favoritesResponse.getIndividuals());
        ((FavoritesView) presenter.view).showContacts(favoritesResponse.getGroups());
    }
}
