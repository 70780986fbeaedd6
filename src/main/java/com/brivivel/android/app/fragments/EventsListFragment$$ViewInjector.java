/*
 * Binds EventsListFragment's list, loading view and two swipe-refresh layouts by id when inject
 * runs, and reset drops all four references again.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class EventsListFragment$$ViewInjector<T extends com.brivivel.android.app.fragments.EventsListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.listView = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.loading_events_container, "field 'mLoadingEventsContainer'");
    // No cast is needed because loadingEventsContainer is a plain View.
    target.loadingEventsContainer = view;
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.no_events_container, "field 'mNoEventsContainer'");
    // The empty-state container is stored as a SwipeRefreshLayout, so the layout's
    // no_events_container must be one or castView fails.
    target.noEventsContainer = finder.castView(view, R.id.no_events_container, "field 'mNoEventsContainer'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.loadingEventsContainer = null;
    target.swipeRefreshLayout = null;
    target.noEventsContainer = null;
  }
}
