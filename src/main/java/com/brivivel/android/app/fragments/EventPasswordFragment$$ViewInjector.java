/*
 * Binds EventPasswordFragment's views for ButterKnife: inject looks up the access code field by id
 * and sends check-in button clicks to onCheckInClick, and reset clears the field reference again.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kitapps.android.builder.retailatgoogle.R;

public class EventPasswordFragment$$ViewInjector<T extends com.brivivel.android.app.fragments.EventPasswordFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.access_code, "field 'accessCode'");
    target.accessCode = finder.castView(view, R.id.access_code, "field 'accessCode'");
    view = finder.findRequiredView(source, R.id.check_in, "method 'onCheckInClick'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap does not run onCheckInClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCheckInClick();
        }
      });
  }

  @Override public void reset(T target) {
    target.accessCode = null;
  }
}
