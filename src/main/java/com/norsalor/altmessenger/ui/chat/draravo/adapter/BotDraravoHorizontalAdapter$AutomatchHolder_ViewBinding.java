/*
 * Butter Knife binder for the automatch holder; its constructor resolves the profile ImageView
 * from the source view, and unbind throws IllegalStateException.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class BotDraravoHorizontalAdapter$AutomatchHolder_ViewBinding implements Unbinder {
  public BotDraravoHorizontalAdapter$AutomatchHolder_ViewBinding(BotDraravoHorizontalAdapter$AutomatchHolder target,
      View source) {
    // Fails with IllegalStateException naming ivDraravoAutomatchProfile if source lacks the id or
    // the view is not an ImageView.
    ImageView ivDraravoAutomatchProfile = Utils.castView(Utils.findRequiredView(source, R.id.ivDraravoAutomatchProfile, "field 'ivDraravoAutomatchProfile'"), R.id.ivDraravoAutomatchProfile, "field 'ivDraravoAutomatchProfile'", ImageView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
