package com.norsalor.altmessenger.ui.chat.group.task;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

/**
 * Adds the tab layout and view pager to the bindings the base activity class already sets.
 */
public class CompleatedTaskActivity_ViewBinding extends BaseActivity_ViewBinding{
  public CompleatedTaskActivity target7;

  public CompleatedTaskActivity_ViewBinding(CompleatedTaskActivity target7, View source) {
    super(target7, source);
    this.target7 = target7;

    target7.mTabLayout = Utils.castView(
        Utils.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'"), R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target7.mViewPager = Utils.castView(
        Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager'"), R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CompleatedTaskActivity target7 = this.target7;
    if (target7 == null) throw new IllegalStateException("Bindings already cleared.");
    // This class's fields are cleared before the base binding is unbound. A second call throws
    // before reaching the base.
    this.target7= null;

    target7.mTabLayout = null;
    target7.mViewPager = null;

    super.unbind();
  }
}
