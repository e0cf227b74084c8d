/*
 * Shows two task lists, tasks assigned to me and tasks created by me, as the two pages of a
 * ViewPager under a header made of two labels, each with an underline bar. onArgumentsReady loads
 * the typefaces and colors from the hosting activity, and selectTab applies them to the header.
 * onVisibilityChanged builds the pager each time the fragment becomes visible while resumed. Which
 * tab is current is held in selectedTab. Page swipes change it here in onPageSelected, and header
 * taps change it in TaskFragment_ViewBinding; both check selectedTab first, so a tab that is
 * already current is left alone. The options menu opens the completed-task screen.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.tasks;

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

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.task.AssigenedTaskFragment;
import com.norsalor.altmessenger.ui.chat.group.task.CreatedTaskFragment;
import com.norsalor.altmessenger.ui.chat.group.task.MyCompletedTaskActivity;

import app.search.BaseFragment;
import app.util.Logger;

public class TaskFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Set in onArgumentsReady: the regular face marks the unselected label and the semibold face
     * the selected one.
     */
    public Typeface typefaceRegular;
    public Typeface typefaceSemibold;
    /**
     * Resolved once to color ints in onArgumentsReady; the selected label uses white.
     */
    public int selectedTextColor;
    public int unselectedTextColor;
    /**
     * The hosting activity, taken in onArgumentsReady and used for resources, the pager adapter
     * and the menu intent.
     */
    public Context context;
    /**
     * Starts as AssignedToMe to match page 0. onPageSelected and the header click handlers read it
     * to skip a tab that is already selected.
     */
    public SelectedTab selectedTab = SelectedTab.AssignedToMe;

    /**
     * Assigned by TaskFragment_ViewBinding and set to null in its unbind, so these views are only
     * usable between bind and unbind.
     */
    @BindView(R.id.viewPager)
    public ViewPager mViewPager;
    @BindView(R.id.tvTabLabelAssignedToMe)
    public TextView tvTabLabelAssignedToMe;
    @BindView(R.id.viewBottomBarAssignedToMe)
    public View viewBottomBarAssignedToMe;
    @BindView(R.id.tvTabLabelCreatedByMe)
    public TextView tvTabLabelCreatedByMe;
    @BindView(R.id.viewBottomBarCreatedByMe)
    public View viewBottomBarCreatedByMe;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Runs on every visibility change where isVisible and isResumed() both hold. Each run builds a
        // new adapter and adds this listener to the pager.
        if (isVisible && isResumed()) {
            Logger.debug("DashBoardPage", "TaskFragment->setUpViewPager()");
            // The child fragment manager makes the two page fragments children of this fragment
            // rather than of the activity.
            TaskPagerAdapter adapter = new TaskPagerAdapter(context, getChildFragmentManager());
            mViewPager.setAdapter(adapter);
            // Removing before adding leaves exactly one registration of this listener, even though
            // this block can run many times.
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.addOnPageChangeListener(this); // On page change listener
            // A fresh adapter shows its first page, so the header is reset to the first tab to
            // match.
            selectTab(SelectedTab.AssignedToMe);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Position 0 is Assigned to me and every other position is Created by me. For example,
        // swiping to page 1 while selectedTab is AssignedToMe calls selectTab(CreatedByMe) and
        // then setCurrentItem(1), which is already the current page.
        if(i == 0)
        {
            if (selectedTab != SelectedTab.AssignedToMe) {
                selectTab(SelectedTab.AssignedToMe);
                mViewPager.setCurrentItem(0);
            }
        }
        else
        {
            if (selectedTab != SelectedTab.CreatedByMe) {
                selectTab(SelectedTab.CreatedByMe);
                mViewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    @Override
    public void onArgumentsReady(Bundle arguments, Intent intent) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        context = getActivity();

        // Resources.getFont exists only from API 26; older devices load the same font resources
        // through ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typefaceRegular = context.getResources().getFont(R.font.open_sans_regular);
            typefaceSemibold = context.getResources().getFont(R.font.open_sans_semibold);
        } else {
            typefaceRegular = ResourcesCompat.getFont(context, R.font.open_sans_regular);
            typefaceSemibold = ResourcesCompat.getFont(context, R.font.open_sans_semibold);
        }

        selectedTextColor = ContextCompat.getColor(context, android.R.color.white);
        unselectedTextColor = ContextCompat.getColor(context, R.color.colorTabContactUnselected);
    }

    /**
     * Changes only selectedTab and the header look, not the pager page, so callers pair it with
     * setCurrentItem. The other tab is dimmed before the chosen one is highlighted, and its bar
     * becomes INVISIBLE, which keeps its layout space.
     */
    public final void selectTab(SelectedTab tab) {
        selectedTab = tab;
        if (tab == SelectedTab.AssignedToMe) {
            tvTabLabelCreatedByMe.setTypeface(typefaceRegular);
            tvTabLabelCreatedByMe.setTextColor(unselectedTextColor);
            viewBottomBarCreatedByMe.setVisibility(View.INVISIBLE);

            tvTabLabelAssignedToMe.setTypeface(typefaceSemibold);
            tvTabLabelAssignedToMe.setTextColor(selectedTextColor);
            viewBottomBarAssignedToMe.setVisibility(View.VISIBLE);
        } else {
            tvTabLabelAssignedToMe.setTypeface(typefaceRegular);
            tvTabLabelAssignedToMe.setTextColor(unselectedTextColor);
            viewBottomBarAssignedToMe.setVisibility(View.INVISIBLE);

            tvTabLabelCreatedByMe.setTypeface(typefaceSemibold);
            tvTabLabelCreatedByMe.setTextColor(selectedTextColor);
            viewBottomBarCreatedByMe.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_completed) {
            startActivity(new Intent(context, MyCompletedTaskActivity.class), null);
        }
        // Returns false for every item, including action_completed, so normal menu handling
        // carries on after this one.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears items added by the activity or other fragments, so only the task menu is shown.
        menu.clear();
        menuInflater.inflate(R.menu.menu_tasks, menu);
    }

    /**
     * The order matches the pager positions: AssignedToMe is page 0 and CreatedByMe is page 1.
     */
    public enum SelectedTab {
        AssignedToMe, CreatedByMe
    };

    /**
     * A static class that takes the context through its constructor instead of reading it from the
     * fragment; it is used only for page titles.
     */
    public static class TaskPagerAdapter extends FragmentPagerAdapter {
        private static final int NUM_ITEMS = 2;
        public Context context;

        public TaskPagerAdapter(Context context, FragmentManager fragmentManager){
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return context.getString(R.string.text_assign_to_me);
                case 1: return context.getString(R.string.text_created_by_me);
                // Positions outside 0 and 1 have no title.
                default:return null;
            }
        }

        // Returns total number of items
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return AssigenedTaskFragment.newInstance(3); // fragment for page 1
                case 1:
                    return CreatedTaskFragment.newInstance(3); // fragment for page 2
                // Any position other than 0 or 1 also gets a created-by-me list.
                default:
                    return CreatedTaskFragment.newInstance(3);
            }
        }
    }
}
