/*
 * Binds the three containers of SocialButtonsFragment. inject looks up the full-row, partial-row
 * and root containers in source and casts each to the fragment's ViewGroup fields, and reset nulls
 * the three fields again.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class SocialButtonsFragment$$ViewInjector<T extends SocialButtonsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.all_social_buttons_container, "field 'allButtonsContainer'");
    // castView fails with the quoted description if the view at this id is not a ViewGroup.
    target.allButtonsContainer = finder.castView(view, R.id.all_social_buttons_container, "field 'allButtonsContainer'");
    view = finder.findRequiredView(source, R.id.some_social_buttons_container, "field 'someButtonsContainer'");
    target.someButtonsContainer = finder.castView(view, R.id.some_social_buttons_container, "field 'someButtonsContainer'");
    view = finder.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
    target.rootContainer = finder.castView(view, R.id.root_container, "field 'rootContainer'");
  }

  @Override public void reset(T target) {
    target.allButtonsContainer = null;
    target.someButtonsContainer = null;
    target.rootContainer = null;
  }
}
