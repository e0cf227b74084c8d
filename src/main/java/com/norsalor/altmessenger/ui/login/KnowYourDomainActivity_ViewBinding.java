/*
 * Binds the know-your-domain form. Two text watchers keep the submit button enabled only while the
 * e-mail or the mobile number passes validation, and the submit click decides which values go to
 * the presenter's checkDomain. Each watcher reads the other field as it is at that moment, so
 * editing either field re-evaluates the button. unbind removes both watchers and the click
 * listener.
 */
package com.norsalor.altmessenger.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.helper.NetworkUtil;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import app.util.AppUtils;
import app.util2.TextHelpers;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class KnowYourDomainActivity_ViewBinding extends BaseActivity_ViewBinding {
  public KnowYourDomainActivity target;

  public View viewEmailId;

  /**
   * Kept so unbind can remove this same watcher instance from the e-mail field.
   */
  public TextWatcher emailWatcher;

  public View viewMobile;

  public TextWatcher mobileWatcher;

  public View viewSubmit;

  public KnowYourDomainActivity_ViewBinding(final KnowYourDomainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.edtEmailId, "field 'emailIdEdt' and method 'afterEmail'");
    target.emailIdEdt = Utils.castView(view, R.id.edtEmailId, "field 'emailIdEdt'", EditText.class);
    viewEmailId = view;
    emailWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Submitting is possible once either the e-mail or the mobile number is valid
        String email = editable.toString();
        String mobile = target.mobileNumberEdt.getText().toString();
        if (!AppUtils.isValidEmail(email) && !AppUtils.isValidPhoneNumber(mobile)) {
          // Half opacity marks the disabled state; the mobile watcher below applies the same rule
          // with the fields swapped.
          target.submitBtn.setAlpha(0.5F);
          target.submitBtn.setEnabled(false);
        } else {
          target.submitBtn.setAlpha(1.0F);
          target.submitBtn.setEnabled(true);
        }
      }
    };
    ((TextView) view).addTextChangedListener(emailWatcher);
    view = Utils.findRequiredView(source, R.id.edtMobile, "field 'mobileNumberEdt' and method 'afterMobile'");
    target.mobileNumberEdt = Utils.castView(view, R.id.edtMobile, "field 'mobileNumberEdt'", EditText.class);
    viewMobile = view;
    mobileWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Mirrors the e-mail watcher. For example, with a valid e-mail already typed, clearing the
        // mobile field leaves the button enabled.
        String mobile = editable.toString();
        String email = target.emailIdEdt.getText().toString();
        if (!AppUtils.isValidPhoneNumber(mobile) && !AppUtils.isValidEmail(email)) {
          target.submitBtn.setAlpha(0.5F);
          target.submitBtn.setEnabled(false);
        } else {
          target.submitBtn.setAlpha(1.0F);
          target.submitBtn.setEnabled(true);
        }
      }
    };
    ((TextView) view).addTextChangedListener(mobileWatcher);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'submitBtn' and method 'submitRequest'");
    target.submitBtn = Utils.castView(view, R.id.btnSubmit, "field 'submitBtn'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both values are trimmed before any check, unlike in the watchers, which test the raw
        // text.
        String mobile = TextHelpers.getTrimmedText(target.mobileNumberEdt);
        String email = TextHelpers.getTrimmedText(target.emailIdEdt);
        // Without a network connection, only a toast is shown and nothing is sent.
        if (!NetworkUtil.isConnected()) {
          AppUtils.showToast(target, target.getString(R.string.no_internet_connection));
        } else if (AppUtils.isValidEmail(email) && AppUtils.isValidPhoneNumber(mobile)) {
          target.presenter.checkDomain(email, mobile);
          target.mobileNumberEdt.setError(null);
          target.emailIdEdt.setError(null);
        } else {
          // If both fields are filled but not both valid, the first invalid field is flagged,
          // e-mail first, and nothing is sent. For example, a valid e-mail with a mobile "12" that
          // isValidPhoneNumber rejects marks the mobile field and stops.
          if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(mobile)) {
            if (!AppUtils.isValidEmail(email)) {
              target.emailIdEdt.setError(target.getString(R.string.not_a_valid_email));
              target.emailIdEdt.requestFocus();
              return;
            }
            if (!AppUtils.isValidPhoneNumber(mobile)) {
              target.mobileNumberEdt.setError(target.getString(R.string.not_a_valid_mobile));
              target.mobileNumberEdt.requestFocus();
              return;
            }
          }
          // At this point at most one field is filled. A valid one is sent alone with the other as
          // an empty string, an invalid one is flagged, and if both are empty nothing happens.
          if (AppUtils.isValidEmail(email)) {
            target.presenter.checkDomain(email, "");
            target.emailIdEdt.setError(null);
          } else if (!TextUtils.isEmpty(email)) {
            target.emailIdEdt.setError(target.getString(R.string.not_a_valid_email));
            target.emailIdEdt.requestFocus();
          } else if (AppUtils.isValidPhoneNumber(mobile)) {
            target.presenter.checkDomain("", mobile);
            target.mobileNumberEdt.setError(null);
          } else if (!TextUtils.isEmpty(mobile)) {
            target.mobileNumberEdt.setError(target.getString(R.string.not_a_valid_mobile));
            target.mobileNumberEdt.requestFocus();
          }
        }
      }
    });
  }

  @Override
  public void unbind() {
    // Removes both watchers and the click listener from the stored views, then runs the base
    // unbind; a second call throws IllegalStateException.
    KnowYourDomainActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.emailIdEdt = null;
    target.mobileNumberEdt = null;
    target.submitBtn = null;

    ((TextView) viewEmailId).removeTextChangedListener(emailWatcher);
    emailWatcher = null;
    viewEmailId = null;
    ((TextView) viewMobile).removeTextChangedListener(mobileWatcher);
    mobileWatcher = null;
    viewMobile = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    super.unbind();
  }
}
