/*
 * Butter Knife binder for the nearby places holder; the constructor finds layoutDraravoNearbyItem
 * in source and casts it to ConstraintLayout.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class BotDraravoHorizontalAdapter$NearbyPlacesHolder_ViewBinding implements Unbinder {
  public BotDraravoHorizontalAdapter$NearbyPlacesHolder_ViewBinding(BotDraravoHorizontalAdapter$NearbyPlacesHolder target,
      View source) {
    View view;
    // The description names both the field and the click method, so a missing id reports both in
    // its IllegalStateException.
    view = Utils.findRequiredView(source, R.id.layoutDraravoNearbyItem, "field 'layoutDraravoNearbyItem' and method 'userWantsToViewDetailsOfACard'");
    // A view of the wrong type fails here, with a message that names only the field.
    ConstraintLayout layoutDraravoNearbyItem = Utils.castView(view, R.id.layoutDraravoNearbyItem, "field 'layoutDraravoNearbyItem'", ConstraintLayout.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
