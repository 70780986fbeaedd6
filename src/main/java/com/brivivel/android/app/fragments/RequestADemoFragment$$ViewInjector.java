/*
 * Binds the views of RequestADemoFragment. inject stores the form and success containers, the
 * progress layout, the submit button and the name, email and phone fields in the fragment. It
 * wires the submit button to onSubmitClick, and reset nulls the seven fields afterwards.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kitapps.android.builder.retailatgoogle.R;

public class RequestADemoFragment$$ViewInjector<T extends RequestADemoFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.form_container, "field 'mFormContainer'");
    // The containers and the button are kept as plain View, so only the progress layout and the
    // text fields go through castView.
    target.formContainer = view;
    view = finder.findRequiredView(source, R.id.success_container, "field 'mSuccessContainer'");
    target.successContainer = view;
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    view = finder.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitClick'");
    target.submitButton = view;
    // Debouncing drops a rapid second tap, so one tap sends one request.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSubmitClick();
        }
      });
    view = finder.findRequiredView(source, R.id.name_edit_text, "field 'mNameEditText'");
    target.nameEditText = finder.castView(view, R.id.name_edit_text, "field 'mNameEditText'");
    view = finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'");
    target.emailEditText = finder.castView(view, R.id.email_edit_text, "field 'mEmailEditText'");
    view = finder.findRequiredView(source, R.id.phone_edit_text, "field 'mPhoneEditText'");
    target.phoneEditText = finder.castView(view, R.id.phone_edit_text, "field 'mPhoneEditText'");
  }

  /**
   * Only the references are cleared; the submit button's listener stays on its view.
   */
  @Override public void reset(T target) {
    target.formContainer = null;
    target.successContainer = null;
    target.progressLayout = null;
    target.submitButton = null;
    target.nameEditText = null;
    target.emailEditText = null;
    target.phoneEditText = null;
  }
}
