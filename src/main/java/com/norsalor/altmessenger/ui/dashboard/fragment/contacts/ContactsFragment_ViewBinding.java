/*
 * Wires ContactsFragment to its layout: required views are looked up in the source view and
 * written into the fragment's fields, and the two tab containers get debounced click listeners
 * that switch tabs. Each click handler checks selectedTab, calls selectTab, then moves the pager,
 * mirroring onPageSelected. unbind reverses this once, nulling the fragment's view fields and
 * detaching both click listeners.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.contacts;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

@SuppressWarnings("unused")
public class ContactsFragment_ViewBinding implements Unbinder {

  public ContactsFragment target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  public View individualsTabView;
  public View groupsTabView;

  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.castView(Utils.findRequiredView(source, R.id.viewPager, "field 'viewPager'"),
        R.id.viewPager, "field 'viewPager'", ViewPager.class);
    View view;
    // A missing view fails here with the quoted field and method names in the error message.
    view = Utils.findRequiredView(source, R.id.layoutTabIndividualsOption, "field 'layoutTabIndividualsOption' and method 'onIndividualsTabClicked'");
    // The cast only checks that the view is a ConstraintLayout; the fragment has no field for it.
    Utils.castView(view,
        R.id.layoutTabIndividualsOption, "field 'layoutTabIndividualsOption'", ConstraintLayout.class);
    individualsTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // selectTab runs before setCurrentItem, so when onPageSelected fires for the new page it
        // finds selectedTab already changed and does no more work.
        if (target.selectedTab != ContactsFragment.SelectedTab.Individuals) {
          target.selectTab(ContactsFragment.SelectedTab.Individuals);
          target.viewPager.setCurrentItem(0);
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTabGroupsOption, "field 'layoutTabGroupsOption' and method 'onGroupsTabClicked'");
    Utils.castView(view,
        R.id.layoutTabGroupsOption, "field 'layoutTabGroupsOption'", ConstraintLayout.class);
    groupsTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        if (target.selectedTab != ContactsFragment.SelectedTab.Groups) {
          target.selectTab(ContactsFragment.SelectedTab.Groups);
          // Index 1 is the Groups page added second in ContactsFragment.
          target.viewPager.setCurrentItem(1);
        }
      }
    });
    target.tvTabLabelIndividuals = Utils.castView(Utils.findRequiredView(source, R.id.tvTabLabelIndividuals, "field 'tvTabLabelIndividuals'"),
        R.id.tvTabLabelIndividuals, "field 'tvTabLabelIndividuals'", TextView.class);
    // Plain View fields need no cast, so only the view's presence is checked.
    target.viewBottomBarIndividuals = Utils.findRequiredView(source, R.id.viewBottomBarIndividuals, "field 'viewBottomBarIndividuals'");
    target.tvTabLabelGroups = Utils.castView(Utils.findRequiredView(source, R.id.tvTabLabelGroups, "field 'tvTabLabelGroups'"),
        R.id.tvTabLabelGroups, "field 'tvTabLabelGroups'", TextView.class);
    target.viewBottomBarGroups = Utils.findRequiredView(source, R.id.viewBottomBarGroups, "field 'viewBottomBarGroups'");
  }

  @Override
  public void unbind() {
    ContactsFragment target = this.target;
    // A second call throws IllegalStateException, so each binding is unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment no longer holds any of the bound views.
    target.viewPager = null;
    target.tvTabLabelIndividuals = null;
    target.viewBottomBarIndividuals = null;
    target.tvTabLabelGroups = null;
    target.viewBottomBarGroups = null;

    // Listeners are removed before the references are dropped, since afterwards no handle to these
    // views remains.
    individualsTabView.setOnClickListener(null);
    individualsTabView = null;
    groupsTabView.setOnClickListener(null);
    groupsTabView = null;
  }
}
