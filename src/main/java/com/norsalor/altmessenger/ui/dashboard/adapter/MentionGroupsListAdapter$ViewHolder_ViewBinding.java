/*
 * Binding for MentionGroupsListAdapter$ViewHolder: the constructor requires a view with id
 * ivTextDrawable under the source, failing when it is absent or not an ImageView, and keeps no
 * reference to that view or to the holder.
 */
package com.norsalor.altmessenger.ui.dashboard.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

@SuppressWarnings("unused")
public class MentionGroupsListAdapter$ViewHolder_ViewBinding implements Unbinder {

  public MentionGroupsListAdapter$ViewHolder_ViewBinding(MentionGroupsListAdapter$ViewHolder target, View source) {
    Utils.castView(Utils.findRequiredView(source, R.id.ivTextDrawable, "field 'ivTextDrawable'"),
        R.id.ivTextDrawable, "field 'ivTextDrawable'", ImageView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
