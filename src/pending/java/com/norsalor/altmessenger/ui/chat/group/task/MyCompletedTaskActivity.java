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

import w.o.b.b0_2;
import w.o.b.g0_2;

/**
 * Profile pager of completed tasks with two tabs, both using type 4: tasks assigned to the user
 * and tasks the user created.
 */
public class MyCompletedTaskActivity extends BaseActivity implements ViewPager.i {
    @BindView(R.id.tabLayout)
    public TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    public ViewPager mViewPager;

    public static final int DEFAULT_TAB = 0;

    @Override
    public int getLayoutResId() {
        // The layout must contain the tabLayout and viewPager ids bound for this activity.
        return R.layout.activity_media;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        setToolbarTitle(getString(R.string.my_complted_tasks));
        showHomeAsUp();
        CompletedTaskPagerAdapter completedTaskPagerAdapter = new CompletedTaskPagerAdapter(this, l5());
        mViewPager.setAdapter(completedTaskPagerAdapter);
        // Tab titles come from the adapter's e(), which gives positions 0 and 1.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.b(this);
    }

    @Override
    public void H0(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void L3(int position) {
        if (position == 0) {
            AssigenedTaskFragment.newInstance(4);
        } else if (position == 1) {
            CreatedTaskFragment.newInstance(4);
        }
    }

    @Override
    public void E3(int state) {

    }

    /**
     * Positions 0 and 1 must line up across the title method, the fragment method and the count of
     * 2. Any other position yields null.
     */
    public static class CompletedTaskPagerAdapter extends g0_2 {

        public Context context;

        public CompletedTaskPagerAdapter(Context context, b0_2 fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public CharSequence e(int position) {
            if (position == 0) {
                return context.getString(R.string.text_assign_to_me);
            } else if (position == 1) {
                return context.getString(R.string.text_created_by_me);
            }
            return null;
        }

        /**
         * Builds a new fragment for each call, always with type 4.
         */
        @Override
        public Fragment m(int position) {
            if (position == 0) {
                return AssigenedTaskFragment.newInstance(4);
            } else if (position == 1) {
                return CreatedTaskFragment.newInstance(4);
            }
            return null;
        }

        @Override
        public int c() {
            return 2;
        }
    }
}
