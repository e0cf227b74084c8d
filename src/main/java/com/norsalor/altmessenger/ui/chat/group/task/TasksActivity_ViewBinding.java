/*
 * Wires TasksActivity's tab layout and view pager to the views with those ids in the inflated
 * layout, after the base binding has run. unbind clears both fields and then the base class
 * bindings.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.google.android.material.tabs.TabLayout;

public class TasksActivity_ViewBinding extends BaseActivity_ViewBinding {
  public TasksActivity target;

  public TasksActivity_ViewBinding(TasksActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView throws if the layout has no view with this id, and castView throws if the
    // view has the wrong type. A mismatched layout therefore fails at bind time rather than later.
    target.mTabLayout = Utils.castView(Utils.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'"), R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.castView(Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager'"), R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TasksActivity target = this.target;
    // Only one unbind is allowed. A second call finds the target field already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.mTabLayout = null;
    target.mViewPager = null;

    super.unbind();
  }
}
