/*
 * Binds the date, timestamp and message text views of the default welcome message row onto its
 * holder, and clears all three again in unbind.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class DraravoAdapter$DraravoDefaultWelcomeMessageHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoDefaultWelcomeMessageHolder target;

  /**
   * Any of the three ids missing from source, or found on a view that is not a TextView, makes
   * construction throw, so the row layout must contain all of them.
   */
  public DraravoAdapter$DraravoDefaultWelcomeMessageHolder_ViewBinding(
      DraravoAdapter.DraravoDefaultWelcomeMessageHolder target, View source) {
    this.target = target;

    View view;
    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoTimeStamp = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'");
    target.tvDraravoMessageText = Utils.castView(view, R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'", TextView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoDefaultWelcomeMessageHolder target = this.target;
    // The null check makes unbind a one-time operation; calling it again throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.tvDraravoTimeStamp = null;
    target.tvDraravoMessageText = null;
  }
}
