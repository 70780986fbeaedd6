/*
 * Binds one row of social buttons into a ButtonsViewHolder. inject finds the LinkedIn, Facebook,
 * Twitter and Google+ buttons in source and stores each in the holder. Each click calls the
 * holder's matching method, which forwards to the listener, and reset nulls the four fields. The
 * fragment runs this once per container, so each container must hold all four ids.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kitapps.android.builder.retailatgoogle.R;

public class SocialButtonsFragment$ButtonsViewHolder$$ViewInjector<T extends SocialButtonsFragment.ButtonsViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails the whole injection with the quoted description, even for a button that
    // the settings would hide.
    view = finder.findRequiredView(source, R.id.linked_in_button, "field 'linkedinButton' and method 'onLinkedInClick'");
    target.linkedinButton = view;
    // Each button gets its own debouncing listener, so a rapid double tap starts one social login.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLinkedInClick();
        }
      });
    view = finder.findRequiredView(source, R.id.facebook_button, "field 'facebookButton' and method 'onFacebookClick'");
    target.facebookButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFacebookClick();
        }
      });
    view = finder.findRequiredView(source, R.id.twitter_button, "field 'twitterButton' and method 'onTwitterClick'");
    target.twitterButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTwitterClick();
        }
      });
    view = finder.findRequiredView(source, R.id.google_plus_button, "field 'googlePlusButton' and method 'onGooglePlusClick'");
    target.googlePlusButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGooglePlusClick();
        }
      });
  }

  /**
   * Only the holder's references are cleared; the listeners stay on the button views.
   */
  @Override public void reset(T target) {
    target.linkedinButton = null;
    target.facebookButton = null;
    target.twitterButton = null;
    target.googlePlusButton = null;
  }
}
