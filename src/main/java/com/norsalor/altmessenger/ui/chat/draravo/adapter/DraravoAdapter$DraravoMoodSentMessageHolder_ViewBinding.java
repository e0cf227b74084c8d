/*
 * Binds a sent mood-message row's top spacer, date text, sent image icon, status icon and
 * timestamp text to the holder, starting with viewTopSpace. unbind nulls them in the same order
 * after clearing target, so a second call throws.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class DraravoAdapter$DraravoMoodSentMessageHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoMoodSentMessageHolder target;

  public DraravoAdapter$DraravoMoodSentMessageHolder_ViewBinding(
      DraravoAdapter.DraravoMoodSentMessageHolder target, View source) {
    this.target = target;

    // Unlike the other four fields, viewTopSpace skips castView because the holder keeps it as a
    // plain View.
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    // Both icons are cast to ImageView, so a layout that puts another widget type under either id
    // throws here.
    target.ivDraravoSentImgIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivDraravoSentImgIcon, "field 'ivDraravoSentImgIcon'"), R.id.ivDraravoSentImgIcon, "field 'ivDraravoSentImgIcon'", ImageView.class);
    target.ivDraravoMessageStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivDraravoMessageStatus, "field 'ivDraravoMessageStatus'"), R.id.ivDraravoMessageStatus, "field 'ivDraravoMessageStatus'", ImageView.class);
    target.tvDraravoTimeStamp = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoMoodSentMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTopSpace = null;
    target.tvDraravoMessageDate = null;
    target.ivDraravoSentImgIcon = null;
    target.ivDraravoMessageStatus = null;
    target.tvDraravoTimeStamp = null;
  }
}
