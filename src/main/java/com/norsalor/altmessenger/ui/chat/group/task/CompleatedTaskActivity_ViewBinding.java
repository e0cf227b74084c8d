/*
 * Binds the tab bar and view pager of the completed task screen on top of the base activity
 * bindings. The constructor lets the base class bind its views first, then looks up and casts the
 * two fields. unbind clears these fields before calling super.unbind, and it throws if called
 * twice.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class CompleatedTaskActivity_ViewBinding extends BaseActivity_ViewBinding{
  public CompleatedTaskActivity target;

  public CompleatedTaskActivity_ViewBinding(CompleatedTaskActivity target, View source) {
    super(target, source);
    this.target = target;

    target.mTabLayout = Utils.castView(
        Utils.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'"), R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.castView(
        Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager'"), R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CompleatedTaskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target= null;

    target.mTabLayout = null;
    target.mViewPager = null;

    // Base bindings are released last, after this class's own fields are nulled.
    super.unbind();
  }
}
