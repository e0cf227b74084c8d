/*
 * Looks up the date, timestamp, text and top-space views of a received-message row, stores them in
 * the holder, and sets them back to null on unbind.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

/**
 * Binds the four views of a DraravoReceivedMessageHolder. No listeners are set, so unbind only nulls
 * fields.
 */
public class DraravoAdapter$DraravoReceivedMessageHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoReceivedMessageHolder target;

  public DraravoAdapter$DraravoReceivedMessageHolder_ViewBinding(
      DraravoAdapter.DraravoReceivedMessageHolder target, View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoTimeStamp = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    target.tvDraravoMessageText = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'"), R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'", TextView.class);
    // Assigned without castView, so the holder field takes any View. findRequiredView still throws
    // if the id is absent.
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoReceivedMessageHolder target = this.target;
    // Calling unbind twice throws, because the first call set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.tvDraravoTimeStamp = null;
    target.tvDraravoMessageText = null;
    target.viewTopSpace = null;
  }
}
