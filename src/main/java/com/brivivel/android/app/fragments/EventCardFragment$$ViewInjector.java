/*
 * Binds an EventCardFragment's eight view fields to their views. inject looks up each required
 * view by id in the source and casts it to the field's type. reset sets the same eight fields back
 * to null.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class EventCardFragment$$ViewInjector<T extends EventCardFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field text is
    // the label used in that failure.
    view = finder.findRequiredView(source, R.id.rich_text_view, "field 'description'");
    target.description = finder.castView(view, R.id.rich_text_view, "field 'description'");
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = finder.castView(view, R.id.location, "field 'location'");
    view = finder.findRequiredView(source, R.id.venue, "field 'venue'");
    target.venue = finder.castView(view, R.id.venue, "field 'venue'");
    view = finder.findRequiredView(source, R.id.check_in_button, "field 'mCheckInButton'");
    target.checkInButton = finder.castView(view, R.id.check_in_button, "field 'mCheckInButton'");
    view = finder.findRequiredView(source, R.id.buy_tickets, "field 'mBuyTicketsButton'");
    // buyTicketsButton is declared as a plain View, so the found view is assigned without
    // castView. The fragment only changes its visibility and click listener.
    target.buyTicketsButton = view;
    view = finder.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
    target.headerView = finder.castView(view, R.id.header_view, "field 'mHeaderView'");
    view = finder.findRequiredView(source, R.id.mapImageView, "field 'staticMapImageView'");
    target.staticMapImageView = finder.castView(view, R.id.mapImageView, "field 'staticMapImageView'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
  }

  /**
   * Reset clears every field that inject set, so the fragment keeps no references to the old view
   * hierarchy.
   */
  @Override public void reset(T target) {
    target.description = null;
    target.location = null;
    target.venue = null;
    target.checkInButton = null;
    target.buyTicketsButton = null;
    target.headerView = null;
    target.staticMapImageView = null;
    target.progressLayout = null;
  }
}
