/*
 * Fills six view fields of a horizontal-card row that has a label bubble. It finds each id in the
 * inflated row and casts the view to a TextView, RecyclerView or FrameLayout; viewTopSpace is
 * stored as a plain View with no cast. No listeners are attached here, so unbind only nulls those
 * fields and its own target, and a second unbind throws because target is already null.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class DraravoAdapter$DraravoHorizontalCardHolderWithLabelBubble_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoHorizontalCardHolderWithLabelBubble target;

  public DraravoAdapter$DraravoHorizontalCardHolderWithLabelBubble_ViewBinding(
      DraravoAdapter.DraravoHorizontalCardHolderWithLabelBubble target, View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'"), R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'", TextView.class);
    // castView throws if the view under this id is not a RecyclerView, so a layout that swaps the
    // widget type fails when the row is bound, not when the field is first used.
    target.recyclerDraravoHorizontalRv = Utils.castView(Utils.findRequiredView(source, R.id.recyclerDraravoHorizontalRv, "field 'recyclerDraravoHorizontalRv'"), R.id.recyclerDraravoHorizontalRv, "field 'recyclerDraravoHorizontalRv'", RecyclerView.class);
    target.tvDraravoTimeStamp = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    target.frameTextBubble = Utils.castView(Utils.findRequiredView(source, R.id.frameTextBubble, "field 'frameTextBubble'"), R.id.frameTextBubble, "field 'frameTextBubble'", FrameLayout.class);
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoHorizontalCardHolderWithLabelBubble target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail at the check above,
    // instead of nulling the fields a second time.
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.tvDraravoMessageText = null;
    target.recyclerDraravoHorizontalRv = null;
    target.tvDraravoTimeStamp = null;
    target.frameTextBubble = null;
    target.viewTopSpace = null;
  }
}
