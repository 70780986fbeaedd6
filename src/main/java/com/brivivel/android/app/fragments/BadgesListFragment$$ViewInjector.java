/*
 * Binds a BadgesListFragment's ListView and swipe-refresh layout and routes list row clicks to
 * onBadgeClick with the clicked row and its position. reset clears both fields. A missing id fails
 * lookup, and the given description appears in the error.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class BadgesListFragment$$ViewInjector<T extends BadgesListFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list' and method 'onBadgeClick'");
    target.listView = finder.castView(view, R.id.list, "field 'list'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        // The raw ListView position is passed on; the fragment adds no header rows, so this
        // position also indexes its adapter.
        target.onBadgeClick(itemView, position);
      }
    });
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.swipeRefreshLayout = null;
  }
}
