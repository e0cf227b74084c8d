/*
 * Butter Knife binder for the peers-on-leave holder; the constructor resolves
 * civDraravoLeavePeersProfile as a CircleImageView, and unbind throws IllegalStateException.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BotDraravoHorizontalAdapter$PeersOnLeaveHolder_ViewBinding implements Unbinder {
  /**
   * Only source is searched; the constructor never reads target.
   */
  public BotDraravoHorizontalAdapter$PeersOnLeaveHolder_ViewBinding(BotDraravoHorizontalAdapter$PeersOnLeaveHolder target,
      View source) {
    // Fails with IllegalStateException naming civDraravoLeavePeersProfile if source lacks the id or
    // the view is not a CircleImageView.
    CircleImageView civDraravoLeavePeersProfile = Utils.castView(Utils.findRequiredView(source, R.id.civDraravoLeavePeersProfile, "field 'civDraravoLeavePeersProfile'"), R.id.civDraravoLeavePeersProfile, "field 'civDraravoLeavePeersProfile'", CircleImageView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
