package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class BotDraravoHorizontalAdapter$CricketHolder_ViewBinding implements Unbinder {
  public BotDraravoHorizontalAdapter$CricketHolder_ViewBinding(BotDraravoHorizontalAdapter$CricketHolder target,
      View source) {
    // Fails with IllegalStateException naming tvDraravoCricketTitle if source lacks the id or the
    // view is not a TextView.
    TextView tvDraravoCricketTitle = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoCricketTitle, "field 'tvDraravoCricketTitle'"), R.id.tvDraravoCricketTitle, "field 'tvDraravoCricketTitle'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
