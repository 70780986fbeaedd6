/*
 * Wires an EventCodeFragment to its layout. The code input goes into enterCode, and taps on the
 * find-event view call onFindEventClick through ButterKnife's debouncing listener. reset clears
 * only enterCode.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class EventCodeFragment$$ViewInjector<T extends EventCodeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.enter_code, "field 'mEnterCode'");
    target.enterCode = finder.castView(view, R.id.enter_code, "field 'mEnterCode'");
    view = finder.findRequiredView(source, R.id.find_event, "method 'onFindEventClick'");
    // The debouncing listener ignores repeat taps that come too quickly, so a double tap does not
    // start two searches.
    view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onFindEventClick();
          }
        });
  }

  @Override public void reset(T target) {
    target.enterCode = null;
  }
}
