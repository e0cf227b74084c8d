package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class BotDraravoHorizontalAdapter$WishHolder_ViewBinding implements Unbinder {
  public BotDraravoHorizontalAdapter$WishHolder_ViewBinding(BotDraravoHorizontalAdapter$WishHolder target,
      View source) {
    // Fails with IllegalStateException naming ivDraravoWishDisabled if source lacks the id or the
    // view is not an ImageView.
    ImageView ivDraravoWishDisabled = Utils.castView(Utils.findRequiredView(source, R.id.ivDraravoWishDisabled, "field 'ivDraravoWishDisabled'"), R.id.ivDraravoWishDisabled, "field 'ivDraravoWishDisabled'", ImageView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
