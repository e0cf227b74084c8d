/*
 * Finds each child view of a file-message row by resource id, casts it to the widget type the
 * holder expects and stores it in the holder's fields, then sets two debounced click listeners
 * that report taps to the adapter's listener. The constructor must run on the inflated row before
 * the holder reads those fields. unbind undoes this once: it nulls the holder's fields, removes
 * both listeners and drops this binding's own view references. A missing id, or a view of the
 * wrong class, makes the constructor throw instead of leaving a field null.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DraravoAdapter$DraravoFileHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoFileHolder target;

  /**
   * Kept so that unbind can remove the click listener from this exact view after the holder's
   * field has been nulled.
   */
  public View layoutDraravoFileView;

  public View ivDraravoFileDownloadView;

  public DraravoAdapter$DraravoFileHolder_ViewBinding(final DraravoAdapter.DraravoFileHolder target,
      View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message that findRequiredView raises when
    // the id is missing from the row.
    view = Utils.findRequiredView(source, R.id.layoutDraravoFile, "field 'layoutDraravoFile' and method 'openFile'");
    target.layoutDraravoFile = Utils.castView(view, R.id.layoutDraravoFile, "field 'layoutDraravoFile'", ConstraintLayout.class);
    layoutDraravoFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          // hasFileBytes picks the third argument: "Yes" when it is true and an empty string when
          // it is false. The position is read at tap time, so a row that has moved since binding
          // reports its current position.
          if(target.hasFileBytes){
              target.adapter.listener.onTagSpanLongPressed(target.layoutDraravoFile, target.getAdapterPosition(), "Yes");
          }else{
              target.adapter.listener.onTagSpanLongPressed(target.layoutDraravoFile, target.getAdapterPosition(), "");
          }
      }
    });
    // Looked up and type-checked only; the holder keeps no reference to it.
    Utils.castView(Utils.findRequiredView(source, R.id.civDraravoFilePdf, "field 'civDraravoFilePdf'"), R.id.civDraravoFilePdf, "field 'civDraravoFilePdf'", CircleImageView.class);
    target.tvDraravoFileDocName = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoFileDocName, "field 'tvDraravoFileDocName'"), R.id.tvDraravoFileDocName, "field 'tvDraravoFileDocName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivDraravoFileDownload, "field 'ivDraravoFileDownload' and method 'downloadFile'");
    target.ivDraravoFileDownload = Utils.castView(view, R.id.ivDraravoFileDownload, "field 'ivDraravoFileDownload'", ImageView.class);
    ivDraravoFileDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This listener always passes an empty string, so the listener can tell it from a layout
        // tap without file bytes only by the view passed first.
        target.adapter.listener.onTagSpanLongPressed(target.ivDraravoFileDownload, target.getAdapterPosition(), "");
      }
    });
    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoFileHolder target = this.target;
    // target also marks whether the binding is live; nulling it just below makes any second unbind
    // throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDraravoFile = null;
    target.tvDraravoFileDocName = null;
    target.ivDraravoFileDownload = null;
    target.tvDraravoMessageDate = null;
    target.viewTopSpace = null;

    layoutDraravoFileView.setOnClickListener(null);
    layoutDraravoFileView = null;
    ivDraravoFileDownloadView.setOnClickListener(null);
    ivDraravoFileDownloadView = null;
  }
}
