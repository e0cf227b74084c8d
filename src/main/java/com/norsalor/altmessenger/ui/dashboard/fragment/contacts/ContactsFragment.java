/*
 * Contacts screen with two pages, Individuals and Groups, shown in a ViewPager under custom tab
 * labels. onArgumentsReady caches the context, both fonts and both text colours, and selectTab
 * restyles the labels and bottom bars from those cached values. The pager and its adapter are
 * built lazily in setUserVisibleHint. selectedTab is shared with the click handlers in
 * ContactsFragment_ViewBinding, which, like onPageSelected, compare it before switching so a tab
 * is restyled only when it changes. The search menu item opens SearchContactActivity.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.searchContact.SearchContactActivity;

import app.chat.history.adapter.GroupFragment;
import app.search.BaseFragment;
import app.search.BaseView;
import app.ui.tabs.TabPagerAdapter;
import app.util.Logger;

import androidx.core.content.res.ResourcesCompat;

@SuppressWarnings("unused")
public class ContactsFragment extends BaseFragment implements BaseView, ViewPager.OnPageChangeListener {

    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.tvTabLabelIndividuals)
    public TextView tvTabLabelIndividuals;
    @BindView(R.id.viewBottomBarIndividuals)
    public View viewBottomBarIndividuals;
    @BindView(R.id.tvTabLabelGroups)
    public TextView tvTabLabelGroups;
    @BindView(R.id.viewBottomBarGroups)
    public View viewBottomBarGroups;

    /**
     * Starts at Individuals; onPageSelected and the tab click handlers read it to skip redundant
     * restyling, so every tab change has to go through selectTab to keep it in step.
     */
    public SelectedTab selectedTab = SelectedTab.Individuals;

    /**
     * Created only when null, so a later adapter build reuses the same IndividualFragment
     * instance.
     */
    public IndividualFragment contactsFragment;

    public Typeface regularTypeface, semiboldTypeface;
    public Context context;
    /**
     * Both colours are resolved once in onArgumentsReady and applied by selectTab.
     */
    public int selectedTextColor;
    public int unselectedTextColor;
    /**
     * Order matches pager positions: Individuals is page 0, Groups is page 1.
     */
    public enum SelectedTab {
        Individuals, Groups
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager is set up the first time the tab becomes visible
        if (isVisibleToUser && isResumed()) {
            Logger.d("DashBoardPage", "ContactsFragment->setUpViewPager()");
            try {
                // An adapter already present means setup ran before, so later visibility changes
                // leave the pager and its pages untouched.
                if (viewPager.getAdapter() == null) {
                    TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
                    if (contactsFragment == null) {
                        contactsFragment = new IndividualFragment();
                    }
                    // Page order set here fixes the indices used elsewhere: position 0 is
                    // Individuals and position 1 is Groups.
                    tabPagerAdapter.addFragment(contactsFragment, "Individuals");
                    GroupFragment groupFragment = new GroupFragment();
                    // The Groups page and its title are appended straight to the adapter's public
                    // fragments and titles lists, one entry each.
                    tabPagerAdapter.fragments.add(groupFragment);
                    tabPagerAdapter.titles.add("Groups");

                    viewPager.setAdapter(tabPagerAdapter);
                    // Registered only inside the adapter-null check, so repeated visibility
                    // changes do not stack listeners.
                    viewPager.addOnPageChangeListener(this);

                    // The pager opens on page 0, so the labels are styled for Individuals to
                    // match.
                    selectTab(SelectedTab.Individuals);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onArgumentsReady(Bundle bundle, Intent intent) {
        // Enables the options menu so onCreateOptionsMenu runs and supplies the search action.
        setHasOptionsMenu(true);

        // Stored for later use by onOptionsItemSelected as well as the lookups below.
        context = getActivity();

        // Resources.getFont exists from API 26 on; older versions load the same fonts through
        // ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            regularTypeface = context.getResources().getFont(R.font.open_sans_regular);
            semiboldTypeface = context.getResources().getFont(R.font.open_sans_semibold);
        } else {
            regularTypeface = ResourcesCompat.getFont(context, R.font.open_sans_regular);
            semiboldTypeface = ResourcesCompat.getFont(context, R.font.open_sans_semibold);

        }
        selectedTextColor = androidx.core.content.ContextCompat.getColor(context, android.R.color.white);

        unselectedTextColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorTabContactUnselected);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Position 0 is Individuals and any other position Groups; a tab click calls selectTab
        // before setCurrentItem, so when this callback then fires, selectedTab already matches and
        // nothing runs again.
        if (i == 0) {
            if (selectedTab != SelectedTab.Individuals) {
                selectTab(SelectedTab.Individuals);
                viewPager.setCurrentItem(0);
            }
        } else {
            if (selectedTab != SelectedTab.Groups) {
                selectTab(SelectedTab.Groups);
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The chosen label gets the semibold font and selected colour with its bar VISIBLE, the other
     * gets the regular font, unselected colour and an INVISIBLE bar, which still keeps its layout
     * space.
     */
    public final void selectTab(SelectedTab tab) {
        selectedTab = tab;
        if (tab == SelectedTab.Individuals) {
            tvTabLabelGroups.setTypeface(regularTypeface);
            tvTabLabelGroups.setTextColor(unselectedTextColor);
            viewBottomBarGroups.setVisibility(View.INVISIBLE);

            tvTabLabelIndividuals.setTypeface(semiboldTypeface);
            tvTabLabelIndividuals.setTextColor(selectedTextColor);
            viewBottomBarIndividuals.setVisibility(View.VISIBLE);
        } else {
            tvTabLabelIndividuals.setTypeface(regularTypeface);
            tvTabLabelIndividuals.setTextColor(unselectedTextColor);
            viewBottomBarIndividuals.setVisibility(View.INVISIBLE);

            tvTabLabelGroups.setTypeface(semiboldTypeface);
            tvTabLabelGroups.setTextColor(selectedTextColor);
            viewBottomBarGroups.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only action_search acts; the method returns false for every item, including this one, so
        // normal menu processing continues.
        if (id == R.id.action_search) {
            String hint = context.getString(R.string.search_employee_or_group);
            Intent intent = new Intent(context, SearchContactActivity.class);
            // Extras are passed by key: hint from search_employee_or_group, create_new_group false
            // and focus_search true; how they are read is up to SearchContactActivity.
            intent.putExtra("hint", hint);
            intent.putExtra("create_new_group", false);
            intent.putExtra("focus_search", true);
            startActivity(intent, null);
            Activity activity = getActivity();
            // The cross-fade is applied only while getActivity still returns an activity.
            if (activity != null) {
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only menu_dashboard_contacts
        // entries show.
        menu.clear();
        inflater.inflate(R.menu.menu_dashboard_contacts, menu);
    }
}
