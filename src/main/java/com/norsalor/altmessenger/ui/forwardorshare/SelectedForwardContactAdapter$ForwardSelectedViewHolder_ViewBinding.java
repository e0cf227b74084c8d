/*
 * Finds tvName and viewAtEnd in the row view and assigns them to the holder; unbind sets both to
 * null, and calling it a second time throws IllegalStateException.
 */
package com.norsalor.altmessenger.ui.forwardorshare;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class SelectedForwardContactAdapter$ForwardSelectedViewHolder_ViewBinding implements Unbinder {
   public SelectedForwardContactAdapter.ForwardSelectedViewHolder holder;

   public SelectedForwardContactAdapter$ForwardSelectedViewHolder_ViewBinding(SelectedForwardContactAdapter.ForwardSelectedViewHolder holder, View source) {
      this.holder = holder;
      holder.tvName = Utils.castView(Utils.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'", TextView.class);
      holder.viewAtEnd = Utils.findRequiredView(source, R.id.viewAtEnd, "field 'viewAtEnd'");
   }

   @Override
   public void unbind() {
      SelectedForwardContactAdapter.ForwardSelectedViewHolder holder = this.holder;
      if (holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.holder = null;
         holder.tvName = null;
         holder.viewAtEnd = null;
      }
   }
}
