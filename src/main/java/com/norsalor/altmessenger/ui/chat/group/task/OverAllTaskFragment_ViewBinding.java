/*
 * Binds the group-tasks fragment's RecyclerView and ViewAnimator from the inflated view by id. The
 * required-view lookup fails on a missing or mistyped id. unbind sets both fields back to null.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class OverAllTaskFragment_ViewBinding implements Unbinder {
  public OverAllTaskFragment target;

  public OverAllTaskFragment_ViewBinding(OverAllTaskFragment target, View source) {
    this.target = target;

    target.mRecyclerViewTasks = Utils.castView(
        Utils.findRequiredView(source, R.id.recycler_view_tasks, "field 'mRecyclerViewTasks'"), R.id.recycler_view_tasks, "field 'mRecyclerViewTasks'", RecyclerView.class);
    target.mViewAnimator = Utils.castView(
        Utils.findRequiredView(source, R.id.view_animator, "field 'mViewAnimator'"), R.id.view_animator, "field 'mViewAnimator'", ViewAnimator.class);
  }

  @Override
  public void unbind() {
    OverAllTaskFragment target = this.target;
    // The first unbind drops the target reference, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewTasks = null;
    target.mViewAnimator = null;
  }
}
