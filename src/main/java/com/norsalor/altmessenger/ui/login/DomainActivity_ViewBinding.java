/*
 * Binds DomainActivity's domain-entry field to a TextWatcher that strips dots and spaces as they
 * are typed. Only onTextChanged does any work, and the watcher is kept in a field so unbind can
 * remove that same instance.
 */
package com.norsalor.altmessenger.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import butterknife.internal.Utils;

public final class DomainActivity_ViewBinding extends BaseActivity_ViewBinding {
  public DomainActivity target;

  public View viewDomainName;

  public TextWatcher domainNameWatcher;

  public DomainActivity_ViewBinding(final DomainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.etDomainName, "method 'onEditDomainName'");
    viewDomainName = view;
    domainNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Casts the changed text to Editable for the handler below.
        Editable editable = Utils.castParam(s, "onTextChanged",
            0, "onEditDomainName", 0, Editable.class);
        // A dot or space just typed is removed from the domain name again
        try {
          String text = editable.toString();
          if (text.length() > 0) {
            EditText etDomainName = (EditText) target._$_findCachedViewById(R.id.etDomainName);
            // The character just before the cursor is taken as the one just typed; a cursor at 0
            // gives -1, which is skipped.
            int position = etDomainName.getSelectionStart() - 1;
            if (position >= 0) {
              char charAt = text.charAt(position);
              if (charAt == '.' || charAt == ' ') {
                // replace removes every occurrence of that character, not only the one just typed.
                // For example, typing "." after "ab.c" puts the cursor at 5, so position is 4 and
                // the text becomes "abc" with length 3, and the cursor is set to min(4, 3) = 3.
                String cleaned = text.replace(String.valueOf(charAt), "");
                ((EditText) target._$_findCachedViewById(R.id.etDomainName)).setText(cleaned);
                EditText etUpdated = (EditText) target._$_findCachedViewById(R.id.etDomainName);
                int length = etUpdated.getText().length();
                int selection = position >= length ? length : position;
                ((EditText) target._$_findCachedViewById(R.id.etDomainName)).setSelection(selection);
              }
            }
          }
        } catch (Exception e) {
          // Any exception is printed, and the text stays as it was typed.
          e.printStackTrace();
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(domainNameWatcher);
  }

  @Override
  public void unbind() {
    // A second call throws IllegalStateException; otherwise the watcher is removed before the
    // references are dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((TextView) viewDomainName).removeTextChangedListener(domainNameWatcher);
    domainNameWatcher = null;
    viewDomainName = null;

    super.unbind();
  }
}
