/*
 * Presenter bound to FavoritesView, adding nothing to BasePresenter's behaviour.
 */
package favorites;

import app.search.BasePresenter;

public class FavoritesPresenter extends BasePresenter<FavoritesView> {
}
