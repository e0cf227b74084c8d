package favorites;

import b0.b.z.n;

import app.search.BasePresenter;

public final class FavoritesViewMapper implements n {
    public final FavoritesPresenter presenter;

    public FavoritesViewMapper(FavoritesPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The Boolean is only cast, never read. Every emission triggers a new getFavorites call.
     */
    @Override
    public final Object apply(Object it) {
        BasePresenter basePresenter = this.presenter;
        it = (Boolean) it;
        return basePresenter.dataSource.getFavorites();
    }
}
