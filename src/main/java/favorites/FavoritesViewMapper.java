/*
 * Maps any upstream value to the contact sync state read from the presenter's preferences.
 */
package favorites;

import io.reactivex.functions.Function;

import app.search.BasePresenter;

public final class FavoritesViewMapper implements Function {
    public final FavoritesPresenter presenter;

    public FavoritesViewMapper(FavoritesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object it) {
        BasePresenter basePresenter = this.presenter;
        // The input must be a Boolean or the cast throws, but its value never affects the result.
        it = (Boolean) it;
        return basePresenter.preferences.getContactSyncState();
    }
}
