/*
 * Binds TaskFragment's pager, tab labels and underline bars from the inflated layout, and makes
 * the two header tab containers clickable; unbind undoes all of this. Each required lookup fails
 * if its id is missing from the layout. A tab tap does the same work as a swipe in onPageSelected:
 * it checks selectedTab, calls selectTab, then moves the pager. DebouncingOnClickListener drops
 * rapid repeat taps.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.tasks;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class TaskFragment_ViewBinding implements Unbinder {
    public TaskFragment fragment;

    /**
     * The two tab containers are kept only so that unbind can remove their click listeners.
     */
    public View viewLayoutTabAssignedToMeOption;

    public View viewLayoutTabCreatedByMeOption;

    public TaskFragment_ViewBinding(final TaskFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mViewPager = Utils.castView(Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager'"), R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        View view = Utils.findRequiredView(source, R.id.layoutTabAssignedToMeOption, "field 'layoutTabAssignedToMeOption' and method 'onAssignedToMeTabClicked'");
        // Only checks the view type; the layout itself is not kept
        ConstraintLayout layoutTabAssignedToMeOption = Utils.castView(view, R.id.layoutTabAssignedToMeOption, "field 'layoutTabAssignedToMeOption'", ConstraintLayout.class);
        viewLayoutTabAssignedToMeOption = view;
        // Because selectTab runs before setCurrentItem(0), the onPageSelected(0) call that follows
        // a page change finds AssignedToMe already selected and does nothing more.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                if (fragment.selectedTab != TaskFragment.SelectedTab.AssignedToMe) {
                    fragment.selectTab(TaskFragment.SelectedTab.AssignedToMe);
                    fragment.mViewPager.setCurrentItem(0);
                }
            }
        });
        // The view variable is reused for the second tab, which is handled the same way but with
        // CreatedByMe and page 1.
        view = Utils.findRequiredView(source, R.id.layoutTabCreatedByMeOption, "field 'layoutTabCreatedByMeOption' and method 'onCreatedByMeTabClicked'");
        ConstraintLayout layoutTabCreatedByMeOption = Utils.castView(view, R.id.layoutTabCreatedByMeOption, "field 'layoutTabCreatedByMeOption'", ConstraintLayout.class);
        viewLayoutTabCreatedByMeOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                if (fragment.selectedTab != TaskFragment.SelectedTab.CreatedByMe) {
                    fragment.selectTab(TaskFragment.SelectedTab.CreatedByMe);
                    fragment.mViewPager.setCurrentItem(1);
                }
            }
        });
        fragment.tvTabLabelAssignedToMe = Utils.castView(Utils.findRequiredView(source, R.id.tvTabLabelAssignedToMe, "field 'tvTabLabelAssignedToMe'"), R.id.tvTabLabelAssignedToMe, "field 'tvTabLabelAssignedToMe'", TextView.class);
        fragment.viewBottomBarAssignedToMe = Utils.findRequiredView(source, R.id.viewBottomBarAssignedToMe, "field 'viewBottomBarAssignedToMe'");
        fragment.tvTabLabelCreatedByMe = Utils.castView(Utils.findRequiredView(source, R.id.tvTabLabelCreatedByMe, "field 'tvTabLabelCreatedByMe'"), R.id.tvTabLabelCreatedByMe, "field 'tvTabLabelCreatedByMe'", TextView.class);
        fragment.viewBottomBarCreatedByMe = Utils.findRequiredView(source, R.id.viewBottomBarCreatedByMe, "field 'viewBottomBarCreatedByMe'");
    }

    @Override
    public void unbind() {
        TaskFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;

            fragment.mViewPager = null;
            fragment.tvTabLabelAssignedToMe = null;
            fragment.viewBottomBarAssignedToMe = null;
            fragment.tvTabLabelCreatedByMe = null;
            fragment.viewBottomBarCreatedByMe = null;
            this.viewLayoutTabAssignedToMeOption.setOnClickListener(null);
            this.viewLayoutTabAssignedToMeOption = null;
            this.viewLayoutTabCreatedByMeOption.setOnClickListener(null);
            this.viewLayoutTabCreatedByMeOption = null;
        }
    }
}
