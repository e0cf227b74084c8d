/*
 * Binds the open-tasks activity's TabLayout and ViewPager by id, on top of the base activity
 * bindings, and releases them in unbind.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class MyTaskActivity_ViewBinding extends BaseActivity_ViewBinding {
  public MyTaskActivity target;

  public MyTaskActivity_ViewBinding(MyTaskActivity target, View source) {
    // The base binding runs first, so the inherited views are set before these two.
    super(target, source);

    this.target = target;

    target.mTabLayout = Utils.castView(
        Utils.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'"), R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.castView(
        Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager'"), R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyTaskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;

    // This class's fields are cleared before the base unbind runs. A second call throws at the
    // null check above.
    super.unbind();
  }
}
