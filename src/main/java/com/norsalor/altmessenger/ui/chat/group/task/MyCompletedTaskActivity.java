/*
 * Hosts two tabs of completed tasks, both fragments built with type 4. Position 0 is an
 * AssigenedTaskFragment and position 1 a CreatedTaskFragment, and both come from the nested
 * FragmentPagerAdapter, which also supplies the tab titles. setupSession gives the adapter to the
 * ViewPager and then links the TabLayout to it.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyCompletedTaskActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.tabLayout)
    public TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    public ViewPager mViewPager;

    public static final int DEFAULT_TAB = 0;

    @Override
    public int getLayoutResId() {
        // Shares the activity_media layout, which the binding class requires to contain tabLayout
        // and viewPager views.
        return R.layout.activity_media;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        setToolbarTitle(getString(R.string.my_complted_tasks));
        showHomeAsUp();
        CompletedTaskPagerAdapter completedTaskPagerAdapter = new CompletedTaskPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(completedTaskPagerAdapter);
        // Tab titles come from the adapter's getPageTitle(), which gives positions 0 and 1.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            AssigenedTaskFragment.newInstance(4);
        } else if (position == 1) {
            CreatedTaskFragment.newInstance(4);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public static class CompletedTaskPagerAdapter extends FragmentPagerAdapter {

        public Context context;

        /**
         * The context is kept only to resolve the tab title strings.
         */
        public CompletedTaskPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow getItem's order: assigned-to-me first, created-by-me second.
            if (position == 0) {
                return context.getString(R.string.text_assign_to_me);
            } else if (position == 1) {
                return context.getString(R.string.text_created_by_me);
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 are valid, matching getCount of 2; any other position yields
            // null.
            if (position == 0) {
                return AssigenedTaskFragment.newInstance(4);
            } else if (position == 1) {
                return CreatedTaskFragment.newInstance(4);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
