/*
 * Binds a view-more row onto its holder and wires a click on its view-more text to the adapter's
 * action listener. It also binds a ViewAnimator and two section texts for type and count. unbind
 * clears the holder's fields and removes the click listener, so it must run only once after the
 * constructor.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IndGroupAdapter$QuariRoViewMoreViewHolder_ViewBinding implements Unbinder {
  public IndGroupAdapter.QuariRoViewMoreViewHolder target;

  /**
   * A second reference to the clickable view, kept so unbind can remove the listener after
   * target.tvViewMore has already been nulled.
   */
  public View viewMoreView;

  public IndGroupAdapter$QuariRoViewMoreViewHolder_ViewBinding(
      final IndGroupAdapter.QuariRoViewMoreViewHolder target, View source) {
    this.target = target;

    View view;
    // The description names both the field and a click method, so a missing tvViewMore reports
    // both in its error.
    view = Utils.findRequiredView(source, R.id.tvViewMore, "field 'tvViewMore' and method 'onViewMoreTapped'");
    target.tvViewMore = Utils.castView(view, R.id.tvViewMore, "field 'tvViewMore'", TextView.class);
    viewMoreView = view;
    // ButterKnife's DebouncingOnClickListener drops repeat clicks until it re-enables itself on
    // the next main-thread pass, so a rapid double tap fires doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target.adapter and its actionListener are read at click time, not at bind time;
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the holder is no longer
        // attached to a position.
        target.adapter.actionListener.onViewClicked(target.tvViewMore, target.getAdapterPosition());
      }
    });
    target.viewAnimator = Utils.castView(Utils.findRequiredView(source, R.id.viewAnimator, "field 'viewAnimator'"), R.id.viewAnimator, "field 'viewAnimator'", ViewAnimator.class);
    target.tvGoalsSectionMessageType = Utils.castView(Utils.findRequiredView(source, R.id.tvGoalsSectionMessageType, "field 'tvGoalsSectionMessageType'"), R.id.tvGoalsSectionMessageType, "field 'tvGoalsSectionMessageType'", TextView.class);
    target.tvGoalsSectionMessageCount = Utils.castView(Utils.findRequiredView(source, R.id.tvGoalsSectionMessageCount, "field 'tvGoalsSectionMessageCount'"), R.id.tvGoalsSectionMessageCount, "field 'tvGoalsSectionMessageCount'", TextView.class);
  }

  @Override
  public void unbind() {
    IndGroupAdapter.QuariRoViewMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvViewMore = null;
    target.viewAnimator = null;
    target.tvGoalsSectionMessageType = null;
    target.tvGoalsSectionMessageCount = null;

    // Removing the listener runs after the target fields are nulled, which is why it goes through
    // viewMoreView rather than target.tvViewMore.
    viewMoreView.setOnClickListener(null);
    viewMoreView = null;
  }
}
