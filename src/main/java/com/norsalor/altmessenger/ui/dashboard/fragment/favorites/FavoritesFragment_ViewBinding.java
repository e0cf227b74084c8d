/*
 * Binds the favorites screen's animators, grids and see-all links to a FavoritesFragment, and
 * wires each see-all link to open SeeAllFavoritesActivity for one chat type. The constructor looks
 * up every view by id and fails if one is missing or has the wrong type. unbind clears the
 * fragment's view fields and detaches both click listeners, and it may run only once.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.favorites;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.enums.ChatType;
import com.norsalor.altmessenger.ui.seeall.SeeAllFavoritesActivity;

public class FavoritesFragment_ViewBinding implements Unbinder {
  public FavoritesFragment target;

  /**
   * Kept so that unbind can remove the individual see-all click listener, and groupSeeAllView does
   * the same for the group link.
   */
  public View individualSeeAllView;

  public View groupSeeAllView;

  @UiThread
  public FavoritesFragment_ViewBinding(final FavoritesFragment target, View source) {
    this.target = target;

    View view;
    target.viewAnimatorIndividual =
        Utils.castView(Utils.findRequiredView(source, R.id.viewAnimatorIndividual, "field 'viewAnimatorIndividual'"), R.id.viewAnimatorIndividual, "field 'viewAnimatorIndividual'", ViewAnimator.class);
    target.rvIndividuals =
        Utils.castView(Utils.findRequiredView(source, R.id.rvIndividuals, "field 'rvIndividuals'"), R.id.rvIndividuals, "field 'rvIndividuals'", RecyclerView.class);
    view =
        Utils.findRequiredView(source, R.id.tvIndividualSeeAll, "field 'tvIndividualSeeAll' and method 'onTvIndividualSeeAllClicked'");
    target.tvIndividualSeeAll =
        Utils.castView(view, R.id.tvIndividualSeeAll, "field 'tvIndividualSeeAll'", TextView.class);
    this.individualSeeAllView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap
    // opens the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // opens the full list of individual favorites
        Intent intent = new Intent(target.context, SeeAllFavoritesActivity.class);
        intent.putExtra("chat_type", ChatType.ONE_TO_ONE);
        target.startActivity(intent, null);
      }
    });
    target.viewAnimatorGroup =
        Utils.castView(Utils.findRequiredView(source, R.id.viewAnimatorGroup, "field 'viewAnimatorGroup'"), R.id.viewAnimatorGroup, "field 'viewAnimatorGroup'", ViewAnimator.class);
    target.rvGroups =
        Utils.castView(Utils.findRequiredView(source, R.id.rvGroups, "field 'rvGroups'"), R.id.rvGroups, "field 'rvGroups'", RecyclerView.class);
    view =
        Utils.findRequiredView(source, R.id.tvGroupsSeeAll, "field 'tvGroupsSeeAll' and method 'onTvGroupsSeeAllClicked'");
    target.tvGroupsSeeAll =
        Utils.castView(view, R.id.tvGroupsSeeAll, "field 'tvGroupsSeeAll'", TextView.class);
    this.groupSeeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // opens the full list of group favorites
        Intent intent = new Intent(target.context, SeeAllFavoritesActivity.class);
        intent.putExtra("chat_type", ChatType.GROUP);
        target.startActivity(intent, null);
      }
    });
    FrameLayout layoutLoading =
        Utils.castView(Utils.findRequiredView(source, R.id.layoutLoading, "field 'layoutLoading'"), R.id.layoutLoading, "field 'layoutLoading'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    this.target = null;

    target.viewAnimatorIndividual = null;
    target.rvIndividuals = null;
    target.tvIndividualSeeAll = null;
    target.viewAnimatorGroup = null;
    target.rvGroups = null;
    target.tvGroupsSeeAll = null;

    // Removing the listeners stops a late click from starting an activity after unbind, since each
    // handler still holds the fragment.
    this.individualSeeAllView.setOnClickListener(null);
    this.individualSeeAllView = null;
    this.groupSeeAllView.setOnClickListener(null);
    this.groupSeeAllView = null;
  }
}
