/*
 * Binding for IndividualAdapter.ViewHolder: the constructor fills the holder's seven view fields
 * from the row's source view, each lookup failing if its id is missing, and every field except
 * divider is cast to its declared widget type. unbind clears the same seven fields and may run
 * only once.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

@SuppressWarnings("unused")
public class IndividualAdapter$ViewHolder_ViewBinding implements Unbinder {
  public IndividualAdapter.ViewHolder target;

  public IndividualAdapter$ViewHolder_ViewBinding(IndividualAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivTextDrawable = Utils.castView(Utils.findRequiredView(source, R.id.ivTextDrawable, "field 'ivTextDrawable'"),
        R.id.ivTextDrawable, "field 'ivTextDrawable'", ImageView.class);
    target.ivCircularImage = Utils.castView(Utils.findRequiredView(source, R.id.ivCircularImage, "field 'ivCircularImage'"),
        R.id.ivCircularImage, "field 'ivCircularImage'", CircleImageView.class);
    target.tvLabel = Utils.castView(Utils.findRequiredView(source, R.id.tvLabel, "field 'tvLabel'"),
        R.id.tvLabel, "field 'tvLabel'", TextView.class);
    target.tvName = Utils.castView(Utils.findRequiredView(source, R.id.tvName, "field 'tvName'"),
        R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDesignation = Utils.castView(Utils.findRequiredView(source, R.id.tvDesignation, "field 'tvDesignation'"),
        R.id.tvDesignation, "field 'tvDesignation'", TextView.class);
    // divider is a plain View, so no cast is needed.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    // The field tvEmail is filled from the view with id tvEmailId; the names differ, so renaming
    // either side means updating this lookup.
    target.tvEmail = Utils.castView(Utils.findRequiredView(source, R.id.tvEmailId, "field 'tvEmail'"),
        R.id.tvEmailId, "field 'tvEmail'", TextView.class);
  }

  @Override
  public void unbind() {
    IndividualAdapter.ViewHolder target = this.target;
    // A repeated call throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTextDrawable = null;
    target.ivCircularImage = null;
    target.tvLabel = null;
    target.tvName = null;
    target.tvDesignation = null;
    target.divider = null;
    target.tvEmail = null;
  }
}
