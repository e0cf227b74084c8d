/*
 * Binds the avatar, name and divider views of a tagged-member row to
 * TaggedMembersAdapter.ViewHolder when the holder is built, and nulls them in unbind. unbind works
 * once per binding.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TaggedMembersAdapter$ViewHolder_ViewBinding implements Unbinder {
  public TaggedMembersAdapter.ViewHolder target;

  public TaggedMembersAdapter$ViewHolder_ViewBinding(TaggedMembersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws at construction if the row layout is missing the id or has a
    // view of a different class.
    target.ivTextDrawable = Utils.castView(Utils.findRequiredView(source, R.id.ivTextDrawable, "field 'ivTextDrawable'"), R.id.ivTextDrawable, "field 'ivTextDrawable'", ImageView.class);
    target.ivCircularImage = Utils.castView(Utils.findRequiredView(source, R.id.ivCircularImage, "field 'ivCircularImage'"), R.id.ivCircularImage, "field 'ivCircularImage'", CircleImageView.class);
    target.tvName = Utils.castView(Utils.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    TaggedMembersAdapter.ViewHolder target = this.target;
    // The second and later calls throw, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTextDrawable = null;
    target.ivCircularImage = null;
    target.tvName = null;
    target.divider = null;
  }
}
