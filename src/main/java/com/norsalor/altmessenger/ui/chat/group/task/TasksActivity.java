/*
 * Shows a group's tasks in three swipeable tabs and links to that group's completed tasks.
 * setupSession reads the group jid and name from the launching intent and attaches a
 * TaskPagerAdapter to the view pager. It then hands the pager to the tab layout, which takes each
 * tab's label from the adapter's getPageTitle, and registers the activity as the pager's
 * page-change listener. The completed action in the options menu opens CompleatedTaskActivity and
 * forwards the same two extras.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import app.util.Analytics;

public class TasksActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tabLayout)
    public TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    public ViewPager mViewPager;
    public String groupJid;
    public String groupName;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_media;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        setToolbarTitle(getString(R.string.tasks));
        showHomeAsUp();
        // Both extras are null when the intent lacks them. They are only stored here and read
        // again when the completed-tasks screen is opened.
        groupJid = intent.getStringExtra("jid");
        groupName = intent.getStringExtra("name");

        // The adapter takes the activity as its Context so it can resolve tab titles from string
        // resources.
        TaskPagerAdapter adapter = new TaskPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Must follow setAdapter, because the tab layout builds one tab per adapter page.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        switch (position) {
            case 0:
                OverAllTaskFragment.newInstance(1);
                break;

            case 1:
                AssigenedTaskFragment.newInstance(1);

                break;

            case 2:
                CreatedTaskFragment.newInstance(1);

                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves three fixed pages. getCount, getPageTitle and getItem must agree on positions 0 to 2,
     * so adding a tab means extending all three. A position outside that range gets an empty title
     * and a null fragment.
     */
    public static class TaskPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public TaskPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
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
            return "";
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                // FragmentPagerAdapter calls getItem only when it holds no fragment for that
                // position yet. Each fragment is therefore built once per fragment manager and
                // reused after that.
                return OverAllTaskFragment.newInstance(1);

                case 1:
                return AssigenedTaskFragment.newInstance(1);

                case 2:
                return CreatedTaskFragment.newInstance(1);

            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tasks, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Other items, including home, go straight to the base class.
        if (i == R.id.action_completed) {
            final Intent intent = new Intent(TasksActivity.this, CompleatedTaskActivity.class);
            intent.putExtra("jid", groupJid);
            intent.putExtra("name", groupName);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, so returning from the completed-tasks screen reports this screen
        // again.
        Analytics.setScreen(this, "User_Chat_GroupDetailScreenGroupDetailScreenTasks");
    }

}
