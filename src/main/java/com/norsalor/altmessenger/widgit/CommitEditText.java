/*
 * Edit text that tells keyboards it accepts GIF and PNG content. It wraps the input connection so
 * committed content is handed to CommitInputListener, which is built with this view. Selection
 * changes are forwarded to an optional callback.
 */
package com.norsalor.altmessenger.widgit;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import app.webview.CommitInputListener;
import androidx.core.view.inputmethod.InputConnectionCompat;

public class CommitEditText extends AppCompatEditText {

  /**
   * Callback holder for a chosen image's Uri and MIME type; nothing in this class invokes it.
   */
  public interface ImageSelectedCallback {
    void onImageSelected(Uri uri, String type);
  }

  public interface SelectionChangedCallback {
    void onSelectionChanged(int start, int end);
  }

  public ImageSelectedCallback imageSelectedCallback;
  public SelectionChangedCallback selectionChangedCallback;

  public CommitEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    final InputConnection     ic = super.onCreateInputConnection(outAttrs);
    // The MIME types must be set on outAttrs before the wrapper is created, since the keyboard
    // reads them from the same EditorInfo.
    androidx.core.view.inputmethod.EditorInfoCompat.setContentMimeTypes(
        outAttrs,
        new String[]{"image/gif", "image/png"}
    );
    return InputConnectionCompat.createWrapper(
        ic,
        outAttrs,
        new CommitInputListener(this)
    );
  }

  @Override
  public void onSelectionChanged(int selStart, int selEnd) {
    if (selectionChangedCallback != null) {
      // With no callback set, selection changes are dropped here.
      selectionChangedCallback.onSelectionChanged(selStart, selEnd);
    }
  }

  @Override
  public boolean performClick() {
    super.performClick();
    // Reports the click as handled whatever the superclass returned.
    return true;
  }

  public void setImageSelectedCallback(ImageSelectedCallback callback) {
    imageSelectedCallback = callback;
  }

  public void setSelectionChangedCallback(SelectionChangedCallback callback) {
    selectionChangedCallback = callback;
  }
}
