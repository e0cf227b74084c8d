/*
 * Butter Knife binder for the suggestions holder; the constructor checks that emptyView exists in
 * the source view.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class BotDraravoHorizontalAdapter$SuggestionsHolder_ViewBinding implements Unbinder {
  public BotDraravoHorizontalAdapter$SuggestionsHolder_ViewBinding(BotDraravoHorizontalAdapter$SuggestionsHolder target,
      View source) {
    // The found view is not kept; a missing emptyView fails with IllegalStateException naming
    // field 'view'.
    Utils.findRequiredView(source, R.id.emptyView, "field 'view'");
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
