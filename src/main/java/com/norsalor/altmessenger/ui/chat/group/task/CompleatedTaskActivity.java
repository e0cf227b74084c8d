/*
 * Shows completed tasks in three tabs whose titles come from the text_overall, text_assign_to_me
 * and text_created_by_me strings, and each tab is a fragment built with type 2. setupSession
 * titles the toolbar, sets the pager adapter, links the tab bar to the pager and registers the
 * activity as page listener. TaskPagerAdapter supplies the tab titles and fragments by position.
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

public class CompleatedTaskActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

  @BindView(R.id.tabLayout)
  public TabLayout mTabLayout;
  @BindView(R.id.viewPager)
  public ViewPager mViewPager;

  @Override
  public void setupSession(Bundle savedInstanceState, Intent intent) {
    super.setupSession(savedInstanceState, intent);
    setToolbarTitle(getString(R.string.text_completed_task));
    showHomeAsUp();

    // The adapter must be set before setupWithViewPager, because the tabs are created from the
    // adapter's page count and titles.
    TaskPagerAdapter mChatViewPagerAdapter = new TaskPagerAdapter(this, getSupportFragmentManager());
    mViewPager.setAdapter(mChatViewPagerAdapter);
    mTabLayout.setupWithViewPager(mViewPager);
    mViewPager.addOnPageChangeListener(this);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_media;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    switch (position) {
      case 0:
       Fragment f = OverAllTaskFragment.newInstance(2);
        break;
      case 1:
        Fragment f1 = AssigenedTaskFragment.newInstance(2);
        break;
      case 2:
        Fragment f2 = CreatedTaskFragment.newInstance(2);
        break;
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * Positions 0 to 2 map to the three fragments and titles, and any other position yields null. A
   * getCount of 3 keeps the pager from asking for any other position.
   */
  public static class TaskPagerAdapter extends FragmentPagerAdapter {
    public Context context;

    public TaskPagerAdapter(Context context, FragmentManager manager) {
      super(manager);
      this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return context.getString(R.string.text_overall);
        case 1:
          return context.getString(R.string.text_assign_to_me);
        case 2:
          return context.getString(R.string.text_created_by_me);
      }
      return null;
    }

    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          return OverAllTaskFragment.newInstance(2);
        case 1:
          // Type 2 makes AssigenedTaskFragment send its completed assigned-to-me group request.
          return AssigenedTaskFragment.newInstance(2);
        case 2:
          return CreatedTaskFragment.newInstance(2);
      }
      return null;
    }

    @Override
    public int getCount() {
      return 3;
    }
  }
}
