/*
 * Wires one poll-option row's views into its OptionHolder. It looks up the input layout, text
 * field and delete icon in the row view, checks each view's type, and stores each one in the
 * holder. It sends the keyboard's editor action to the holder's onEditorAction and delete taps to
 * its deleteChoice. unbind reverses this by clearing the holder's fields and both listeners, and
 * it can run only once per binding.
 */
package com.norsalor.altmessenger.ui.chat.group.poll.adapter;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.google.android.material.textfield.TextInputLayout;

public class CreatePollOptionAdapter$OptionHolder_ViewBinding implements Unbinder {
  public CreatePollOptionAdapter.OptionHolder target;

  /**
   * Kept so unbind can remove the editor-action listener from the same view it was set on.
   */
  public View optionInputView;

  public View deleteButtonView;

  @UiThread
  public CreatePollOptionAdapter$OptionHolder_ViewBinding(
      final CreatePollOptionAdapter.OptionHolder target, View source) {
    this.target = target;

    View view;
    target.tilPollCreateOptionItem = Utils.castView(
        Utils.findRequiredView(source, R.id.tilPollCreateOptionItem,
        "field 'tilPollCreateOptionItem'"), R.id.tilPollCreateOptionItem, "field 'tilPollCreateOptionItem'", TextInputLayout.class);
    // findRequiredView throws if the id is missing from the row layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.etPollCreateOptionItem, "field 'etPollCreateOptionItem' and method 'onEditorAction'");
    target.etPollCreateOptionItem = Utils.castView(view, R.id.etPollCreateOptionItem, "field 'etPollCreateOptionItem'", EditText.class);
    optionInputView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the action id is passed on, and the holder's result (always true) tells TextView
        // that the action was handled.
        return target.onEditorAction(actionId);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPollCreateOptionItemDelete, "field 'ivPollCreateOptionItemDelete' and method 'deleteChoice'");
    target.ivPollCreateOptionItemDelete = Utils.castView(view, R.id.ivPollCreateOptionItemDelete, "field 'ivPollCreateOptionItemDelete'", ImageView.class);
    deleteButtonView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a quick double tap on
    // delete reaches deleteChoice once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.deleteChoice(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePollOptionAdapter.OptionHolder target = this.target;
    // target is set to null on the first call, so a second unbind fails here and does not silently
    // null fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilPollCreateOptionItem = null;
    target.etPollCreateOptionItem = null;
    target.ivPollCreateOptionItemDelete = null;

    ((TextView) optionInputView).setOnEditorActionListener(null);
    optionInputView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
