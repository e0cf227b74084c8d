/*
 * Hosts the open-tasks screen with the same two tabs as the completed screen, but the fragments
 * are built with type 3. An options menu adds a completed action that opens
 * MyCompletedTaskActivity. setupSession attaches the pager adapter, which supplies both fragments
 * and their titles, and then links the TabLayout to the ViewPager.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MyTaskActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.tabLayout)
    public TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    public ViewPager mViewPager;

    public static final int DEFAULT_TAB = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_media;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        setToolbarTitle(getString(R.string.my_tasks));
        showHomeAsUp();
        TaskPagerAdapter taskPagerAdapter = new TaskPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(taskPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            AssigenedTaskFragment.newInstance(3);
        } else if (position == 1) {
            CreatedTaskFragment.newInstance(3);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tasks, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item's result comes from the superclass, so items BaseActivity handles still reach
        // it; the completed action only pushes a new activity on top.
        if (item.getItemId() == R.id.action_completed) {
            startActivity(new Intent(this, MyCompletedTaskActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public static class TaskPagerAdapter extends FragmentPagerAdapter {

        public Context context;

        /**
         * The context is kept only to resolve the tab title strings.
         */
        public TaskPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow getItem's order: assigned-to-me at 0, created-by-me at 1.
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
                return AssigenedTaskFragment.newInstance(3);
            } else if (position == 1) {
                return CreatedTaskFragment.newInstance(3);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
