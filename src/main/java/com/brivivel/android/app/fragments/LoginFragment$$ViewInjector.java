/*
 * Connects LoginFragment to its layout. inject looks up the progress layout, both edit texts and
 * the forgot-password text view in source and stores them in the fragment's fields. It then makes
 * the sign-up button call attemptLogin on click, and reset clears those four fields again.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kitapps.android.builder.retailatgoogle.R;

public class LoginFragment$$ViewInjector<T extends LoginFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted description when the id is absent
    // from source, and castView fails the same way if the view has the wrong type.
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    view = finder.findRequiredView(source, R.id.email_edit_text, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.email_edit_text, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.password_edit_text, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.password_edit_text, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.forgot_password_text_view, "field 'forgotPasswordTextView'");
    target.forgotPasswordTextView = finder.castView(view, R.id.forgot_password_text_view, "field 'forgotPasswordTextView'");
    view = finder.findRequiredView(source, R.id.sign_up_button, "method 'signin'");
    // The debouncing listener suppresses rapid repeat clicks, so a double tap starts one login
    // attempt, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.attemptLogin();
        }
      });
  }

  /**
   * Clears only the field references; the click listener stays on the button view.
   */
  @Override public void reset(T target) {
    target.progressLayout = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.forgotPasswordTextView = null;
  }
}
