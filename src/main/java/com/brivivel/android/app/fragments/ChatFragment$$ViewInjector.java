/*
 * Connects ChatFragment to its layout: inject looks up each required view by id, casts it where
 * the target field needs a specific type, stores it on the target and makes the send button call
 * target.send(); reset nulls the stored view fields again.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class ChatFragment$$ViewInjector<T extends ChatFragment>
    implements ButterKnife.Injector<T>
{


  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, and the quoted
    // field or method text names the binding in that failure.
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeLayout'");
    target.refreshLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.listView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.messageEditText, "field 'messageEditText'");
    target.messageEditText = finder.castView(view, R.id.messageEditText, "field 'messageEditText'");
    // The empty view is stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.emptyView = view;
    // The send button is never stored on the target; only its click listener holds a reference to
    // the target.
    view = finder.findRequiredView(source, R.id.sendButton, "method 'send'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          target.send();
        }
      });
  }

  @Override
  public void reset(final T target) {
    // Only the four view fields are cleared; the listener set on the send button is left in place.
    target.refreshLayout = null;
    target.listView = null;
    target.messageEditText = null;
    target.emptyView = null;
  }
}
