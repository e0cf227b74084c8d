/*
 * Only checks that the row contains a view with the id cardDraravoJobHealth1; nothing is stored in
 * the holder or in this binding.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class DraravoAdapter$DraravoJobHealthHolder_ViewBinding implements Unbinder {
  public DraravoAdapter$DraravoJobHealthHolder_ViewBinding(DraravoAdapter.DraravoJobHealthHolder target,
      View source) {
    // findRequiredView throws if cardDraravoJobHealth1 is absent from the layout.
    Utils.findRequiredView(source, R.id.cardDraravoJobHealth1, "field 'cardDraravoJobHealth1'");
    throw null;
  }

  @Override
  public void unbind() {
    // No state is kept, so every call to unbind throws IllegalStateException.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
