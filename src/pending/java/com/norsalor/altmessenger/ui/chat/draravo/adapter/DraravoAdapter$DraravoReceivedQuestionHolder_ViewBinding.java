package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import x.b.b;
import x.b.c;

/**
 * Binds a DraravoReceivedQuestionHolder that has two clickable options. Each option view is kept in
 * its own field so unbind can remove both listeners.
 */
public class DraravoAdapter$DraravoReceivedQuestionHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoReceivedQuestionHolder target;

  public View yesOptionView;

  public View noOptionView;

  public DraravoAdapter$DraravoReceivedQuestionHolder_ViewBinding(
      DraravoAdapter.DraravoReceivedQuestionHolder target, View source) {
    this.target = target;

    target.tvDraravoMessageDate = c.b(
        c.c(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoTimeStamp = c.b(
        c.c(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    target.tvDraravoMessageText = c.b(
        c.c(source, R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'"), R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'", TextView.class);
    View view = c.c(source, R.id.tvDraravoReceivedOptionYes, "field 'tvDraravoReceivedOptionYes' and method 'onOption_YesSelected'");
    target.tvDraravoReceivedOptionYes = c.b(
        view, R.id.tvDraravoReceivedOptionYes, "field 'tvDraravoReceivedOptionYes'", TextView.class);
    yesOptionView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        // Both options report through the same call with an empty string. Only the view passed
        // first tells Yes from No, so the two views must stay distinct.
        target.adapter.listener.onItemClicked(target.tvDraravoReceivedOptionYes, target.f(), "");
      }
    });
    // Reassigning the local view is fine here because yesOptionView already holds the Yes view.
    view = c.c(source, R.id.tvDraravoReceivedOptionNo, "field 'tvDraravoReceivedOptionNo' and method 'onOption_NoSelected'");
    target.tvDraravoReceivedOptionNo = c.b(
        view, R.id.tvDraravoReceivedOptionNo, "field 'tvDraravoReceivedOptionNo'", TextView.class);
    noOptionView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.adapter.listener.onItemClicked(target.tvDraravoReceivedOptionNo, target.f(), "");
      }
    });
    target.rvButtonsDraravoReceivedQuestion = c.b(
        c.c(source, R.id.rvButtonsDraravoReceivedQuestion, "field 'rvButtonsDraravoReceivedQuestion'"), R.id.rvButtonsDraravoReceivedQuestion, "field 'rvButtonsDraravoReceivedQuestion'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoReceivedQuestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.tvDraravoTimeStamp = null;
    target.tvDraravoMessageText = null;
    target.tvDraravoReceivedOptionYes = null;
    target.tvDraravoReceivedOptionNo = null;
    target.rvButtonsDraravoReceivedQuestion = null;

    // Listener removal comes after the guard, so a repeated unbind throws before it can
    // dereference yesOptionView or noOptionView, which are null by then.
    yesOptionView.setOnClickListener(null);
    yesOptionView = null;
    noOptionView.setOnClickListener(null);
    noOptionView = null;
  }
}
