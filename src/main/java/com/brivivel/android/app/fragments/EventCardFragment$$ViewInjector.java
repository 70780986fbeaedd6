package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

/**
 * Binds the fragment's view fields by resource id; the finder calls must name ids present in
 * fragment_event_card.
 */
public class EventCardFragment$$ViewInjector<T extends EventCardFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.a(source, R.id.rich_text_view, "field 'description'");
    target.description = finder.a(view, R.id.rich_text_view, "field 'description'");
    view = finder.a(source, R.id.location, "field 'location'");
    target.location = finder.a(view, R.id.location, "field 'location'");
    view = finder.a(source, R.id.venue, "field 'venue'");
    target.venue = finder.a(view, R.id.venue, "field 'venue'");
    view = finder.a(source, R.id.check_in_button, "field 'mCheckInButton'");
    target.checkInButton = finder.a(view, R.id.check_in_button, "field 'mCheckInButton'");
    view = finder.a(source, R.id.buy_tickets, "field 'mBuyTicketsButton'");
    // buyTicketsButton is a plain View, so the found view is assigned as is.
    target.buyTicketsButton = view;
    view = finder.a(source, R.id.header_view, "field 'mHeaderView'");
    target.headerView = finder.a(view, R.id.header_view, "field 'mHeaderView'");
    view = finder.a(source, R.id.mapImageView, "field 'staticMapImageView'");
    target.staticMapImageView = finder.a(view, R.id.mapImageView, "field 'staticMapImageView'");
    view = finder.a(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = finder.a(view, R.id.progress_layout, "field 'mProgressLayout'");
  }

  /**
   * Nulls every bound field, which is why loadStaticMap checks staticMapImageView before use.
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
