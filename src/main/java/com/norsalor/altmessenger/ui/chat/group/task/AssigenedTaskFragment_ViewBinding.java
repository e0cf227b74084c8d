/*
 * Binds the fragment's task RecyclerView and ViewAnimator by id, casting each to its type and
 * failing if either is missing from the layout. unbind drops the target and then nulls both
 * fields, and a second call throws because the target is already null.
 */
package com.norsalor.altmessenger.ui.chat.group.task;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class AssigenedTaskFragment_ViewBinding implements Unbinder {
  public AssigenedTaskFragment target;

  public AssigenedTaskFragment_ViewBinding(AssigenedTaskFragment target, View source) {
    this.target = target;

    target.mRecyclerViewTasks = Utils.castView(
        Utils.findRequiredView(source, R.id.recycler_view_tasks, "field 'mRecyclerViewTasks'"), R.id.recycler_view_tasks, "field 'mRecyclerViewTasks'", RecyclerView.class);
    target.mViewAnimator = Utils.castView(
        Utils.findRequiredView(source, R.id.view_animator, "field 'mViewAnimator'"), R.id.view_animator, "field 'mViewAnimator'", ViewAnimator.class);
  }

  @Override
  public void unbind() {
    AssigenedTaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewTasks = null;
    target.mViewAnimator = null;
  }
}
