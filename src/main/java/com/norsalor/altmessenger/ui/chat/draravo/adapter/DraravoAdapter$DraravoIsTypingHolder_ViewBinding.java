/*
 * Sets the typing-indicator holder's only image field from the row view and nulls it on the first
 * unbind; any later unbind throws.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

/**
 * Binds the single typing-indicator image. A layout without ivDraravoIsTyping, or with a
 * non-ImageView under that id, throws here.
 */
public class DraravoAdapter$DraravoIsTypingHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoIsTypingHolder target;

  public DraravoAdapter$DraravoIsTypingHolder_ViewBinding(DraravoAdapter.DraravoIsTypingHolder target,
      View source) {
    this.target = target;

    target.ivDraravoIsTyping = Utils.castView(Utils.findRequiredView(source, R.id.ivDraravoIsTyping, "field 'ivDraravoIsTyping'"), R.id.ivDraravoIsTyping, "field 'ivDraravoIsTyping'", ImageView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoIsTypingHolder target = this.target;
    // Checking target before it is cleared makes a repeated unbind fail loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDraravoIsTyping = null;
  }
}
