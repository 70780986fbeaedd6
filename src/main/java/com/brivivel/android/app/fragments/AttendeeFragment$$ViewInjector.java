/*
 * Binds the attendee list screen's views into an AttendeeFragment's package-private fields and
 * connects the sign-up button to the fragment's click handler. inject looks up each view by
 * resource id in source through the Finder and casts it to the field's declared type. reset clears
 * every field that inject assigns.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class AttendeeFragment$$ViewInjector<T extends AttendeeFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source layout, and the description
    // string names the field in that error, so a layout missing any of these ids breaks injection.
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_container, "field 'mEmtpyContainer'");
    // No cast is needed because mEmtpyContainer and mDivider are declared as plain View.
    target.mEmtpyContainer = view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_profiles_text_view, "field 'mNoProfilesTextView'");
    target.mNoProfilesTextView = finder.castView(view, R.id.no_profiles_text_view, "field 'mNoProfilesTextView'");
    view = finder.findRequiredView(source, R.id.be_the_first_attendee_textview, "field 'mBeTheFirstAttendeeTextview'");
    target.mBeTheFirstAttendeeTextview = finder.castView(view, R.id.be_the_first_attendee_textview, "field 'mBeTheFirstAttendeeTextview'");
    view = finder.findRequiredView(source, R.id.sign_up_container, "field 'mSignUpContainer'");
    target.mSignUpContainer = finder.castView(view, R.id.sign_up_container, "field 'mSignUpContainer'");
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.fast_scroller, "field 'mFastScroller'");
    target.mFastScroller = finder.castView(view, R.id.fast_scroller, "field 'mFastScroller'");
    view = finder.findRequiredView(source, R.id.fast_scroller_section_title_indicator, "field 'mSectionIndicator'");
    target.mSectionIndicator = finder.castView(view, R.id.fast_scroller_section_title_indicator, "field 'mSectionIndicator'");
    // The sign-up button is looked up only to attach a listener, so no field holds it and reset
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.sign_up_button, "method 'onSignUpClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        target.onSignUpClick();
      }
    });
  }

  /**
   * Nulls exactly the ten fields inject assigned, so the fragment drops its references to views
   * that are being discarded.
   */
  @Override public void reset(T target) {
    target.mProgressLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mEmtpyContainer = null;
    target.mRecyclerView = null;
    target.mNoProfilesTextView = null;
    target.mBeTheFirstAttendeeTextview = null;
    target.mSignUpContainer = null;
    target.mDivider = null;
    target.mFastScroller = null;
    target.mSectionIndicator = null;
  }
}
