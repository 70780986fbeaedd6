/*
 * Binds the about screen views of PoweredByBrivivelFragment. inject stores the demo button, the
 * email and call contact containers and the app id text view in the fragment's fields. It gives
 * the first three of these click listeners that call the fragment's matching handlers, and reset
 * nulls all four fields.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kitapps.android.builder.retailatgoogle.R;

public class PoweredByBrivivelFragment$$ViewInjector<T extends PoweredByBrivivelFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field is kept as a plain View, so no cast is needed here; only the app id view is cast,
    // to the fragment's TextView field.
    view = finder.findRequiredView(source, R.id.request_a_demo_button, "field 'mRequestADemoButton' and method 'onRequestADemoClick'");
    target.requestADemoButton = view;
    // Debounced, so a quick double tap opens one demo form, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRequestADemoClick();
        }
      });
    view = finder.findRequiredView(source, R.id.contact_us_email_container, "field 'mContactUsEmailContainer' and method 'onContactUsViaEmailClick'");
    target.contactUsEmailContainer = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onContactUsViaEmailClick();
        }
      });
    view = finder.findRequiredView(source, R.id.contact_us_call_container, "field 'mContactUsCallContainer' and method 'onContactUsViaCallClick'");
    target.contactUsCallContainer = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onContactUsViaCallClick();
        }
      });
    view = finder.findRequiredView(source, R.id.app_id, "field 'mAppIDView'");
    target.appIdView = finder.castView(view, R.id.app_id, "field 'mAppIDView'");
  }

  /**
   * Drops the four view references without removing the click listeners from the views.
   */
  @Override public void reset(T target) {
    target.requestADemoButton = null;
    target.contactUsEmailContainer = null;
    target.contactUsCallContainer = null;
    target.appIdView = null;
  }
}
