/*
 * Builds the binding for the feedback send message holder, requiring the row's layout to contain a
 * TextView with the message date id.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class DraravoAdapter$DraravoFeedbackSendMessageHolder_ViewBinding implements Unbinder {

  /**
   * The date view is checked for presence and class, but the result is not assigned to the holder.
   */
  public DraravoAdapter$DraravoFeedbackSendMessageHolder_ViewBinding(
      DraravoAdapter.DraravoFeedbackSendMessageHolder target, View source) {
    Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    // Binding always fails once the date view has been looked up
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
