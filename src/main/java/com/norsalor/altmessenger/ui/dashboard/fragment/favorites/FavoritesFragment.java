/*
 * Shows two grids of favorites on a dashboard tab, one of individual contacts and one of groups,
 * each capped at eight cells with a see-all link when there are more. onArgumentsReady builds the
 * presenter through initViews and loads the typeface. Whenever the tab is visible, pullFavorites
 * subscribes the presenter to a data source. showFavorites and showContacts, the FavoritesView
 * methods this class implements, fill the two grids. The presenter's subscriptions are cleared on
 * pause and on stop.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.favorites;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.data.entity.ContactDetail;
import com.norsalor.altmessenger.helper.NetworkUtil;

import favorites.FavoritesGroupClickListener;
import favorites.FavoritesItemClickListener;
import favorites.FavoritesObserver;
import favorites.FavoritesPresenter;
import favorites.FavoritesView;
import favorites.FavoritesViewMapper;

import app.search.BaseFragment;
import app.chat.data.DataManager;
import app.di.component.AppDependencies;
import app.util.Logger;
import app.messagesync.ChatMessageManager;
import app.util.Analytics;
import androidx.core.content.res.ResourcesCompat;

import java.util.List;
import java.util.Objects;

public class FavoritesFragment extends BaseFragment implements FavoritesView {

    @BindView(R.id.viewAnimatorIndividual)
    public ViewAnimator viewAnimatorIndividual;
    @BindView(R.id.rvIndividuals)
    public RecyclerView rvIndividuals;
    @BindView(R.id.tvIndividualSeeAll)
    public TextView tvIndividualSeeAll;
    @BindView(R.id.viewAnimatorGroup)
    public ViewAnimator viewAnimatorGroup;
    @BindView(R.id.rvGroups)
    public RecyclerView rvGroups;
    @BindView(R.id.tvGroupsSeeAll)
    public TextView tvGroupsSeeAll;

    public Typeface typeface;

    public FavoritesPresenter presenter;

    public Context context;

    public List<ContactDetail> individuals;

    public List<ContactDetail> groups;

    /**
     * Holds the last value from setUserVisibleHint. pullFavorites does nothing while it is false,
     * so onResume alone never loads data for a tab that was not marked visible.
     */
    public boolean visible;

    public FavoritesFragment() {
    }

    @Override public void onArgumentsReady(Bundle args, Intent extras) {

        initViews();

        this.setHasOptionsMenu(false);

        this.context = getContext();

        // getContext returns null when the fragment is not attached. In that case typeface stays
        // null and the adapters receive a null typeface.
        if(context != null) {
            // Resources.getFont exists only from API 26, so ResourcesCompat covers older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                typeface = this.context.getResources().getFont(R.font.open_sans_semibold);
            } else {
                typeface = ResourcesCompat.getFont(context,R.font.open_sans_semibold);
            }
        }
    }

    @Override public void initViews() {

        // wires the presenter to this view and to the app's data layer
        AppDependencies component = getComponent();
        // initViews needs a component to be available and throws NullPointerException here without
        // one.
        Objects.requireNonNull(component);
        FavoritesPresenter favoritesPresenter = new FavoritesPresenter();
        Objects.requireNonNull(this, "Cannot return null from a non-@Nullable @Provides method");
        favoritesPresenter.view = this;
        DataManager dataManager = component.dataManager();
        Objects.requireNonNull(dataManager, "Cannot return null from a non-@Nullable component method");
        // The DataManager is stored as the presenter's preferences, which pullFavorites later
        // reads for the contact sync state.
        favoritesPresenter.preferences = dataManager;
        this.presenter = favoritesPresenter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If this runs before initViews, presenter is still null and pullFavorites skips loading.
        visible = isVisibleToUser;
        pullFavorites();
    }

    public final void pullFavorites(){
        if (visible) {
            Logger.d("DashBoardPage", "FavoriteFragment->pullFavorites()");
            if (this.presenter != null) {
                Analytics.logEvent(getContext(),
                    "Favourites_Tab");
                // When offline or while a message sync is running, favorites come from the
                // application's sync single mapped through FavoritesViewMapper. Otherwise they
                // come from the DataManager's contact sync state. Both paths deliver to a
                // FavoritesObserver built on the presenter.
                if (!NetworkUtil.isConnected() || ChatMessageManager.syncInProgress) {
                    presenter.subscribeAsync(
                        ApplicationLoader.instance.favoritesSyncSingle().switchMap(
                            new FavoritesViewMapper(presenter)),
                        new FavoritesObserver(presenter,
                            presenter)
                    );
                } else {
                    presenter.subscribeAsync(
                        presenter.preferences.getContactSyncState(),
                        new FavoritesObserver(presenter,
                            presenter)
                    );
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorites;
    }


    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getting contacts and showing individuals and groups
        pullFavorites();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override public void onPause() {
        // onPause and onStop both call the presenter without a null check, so they require
        // initViews to have run.
        presenter.clearDisposables();
        super.onPause();
    }

    @Override public void onStop() {
        presenter.disposeUpdate();
        super.onStop();
    }

    @Override public void showFavorites(List<ContactDetail> contacts) {

        // An empty list shows the first animator child and hides see-all, and individuals keeps
        // whatever list it held before.
        if(contacts.isEmpty()){
            tvIndividualSeeAll.setVisibility(View.GONE);
            viewAnimatorIndividual.setDisplayedChild(0);
        }else {
            this.individuals = contacts;
            viewAnimatorIndividual.setDisplayedChild(1);
            // Four columns combined with the adapter's eight-item cap give at most two full rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 4);
            rvIndividuals.setLayoutManager(gridLayoutManager);

            // configure the adapter
            FavoriteAdapter adapter = new FavoriteAdapter(contacts,
                new FavoritesItemClickListener(this), typeface);
            rvIndividuals.setAdapter(adapter);

            // The see-all link appears only when items are hidden. With 9 contacts the grid shows
            // 8 cells plus the link, and with 8 contacts it shows all of them without the link.
            if(individuals.size() > 8){
                tvIndividualSeeAll.setVisibility(View.VISIBLE);
            }else {
                tvIndividualSeeAll.setVisibility(View.GONE);
            }
        }
    }

    @Override public void showContacts(List<ContactDetail> contacts) {
        // Mirrors showFavorites for the group grid, using a group click listener and the groups
        // field.
        if(contacts.isEmpty()){
            tvGroupsSeeAll.setVisibility(View.GONE);
            viewAnimatorGroup.setDisplayedChild(0);
        }else {
            this.groups = contacts;
            viewAnimatorGroup.setDisplayedChild(1);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 4);
            rvGroups.setLayoutManager(gridLayoutManager);

            // configure the adapter
            FavoriteAdapter adapter = new FavoriteAdapter(contacts,
                new FavoritesGroupClickListener(this), typeface);
            rvGroups.setAdapter(adapter);

            if(groups.size() > 8){
                tvGroupsSeeAll.setVisibility(View.VISIBLE);
            }else {
                tvGroupsSeeAll.setVisibility(View.GONE);
            }
        }
    }
}
