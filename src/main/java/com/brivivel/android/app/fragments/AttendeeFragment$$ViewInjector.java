package com.brivivel.android.app.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.android.app.widget.SingleLetterSectionTitleIndicator;
import com.kitapps.android.builder.retailatgoogle.R;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * Binds AttendeeFragment's views from the inflated layout and connects the sign-up button to
 * onSignUpClick. reset clears the bindings again.
 */
public class AttendeeFragment$$ViewInjector<T extends AttendeeFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is fetched by id and then assigned to its field. The plain View fields are
    // assigned from the first lookup without a second one.
    view = (View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) finder.castView(view, R.id.progress_layout, "field 'mProgressLayout'");
    view = (View) finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.empty_container, "field 'mEmtpyContainer'");
    target.mEmtpyContainer = view;
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.no_profiles_text_view, "field 'mNoProfilesTextView'");
    target.mNoProfilesTextView = (TextView) finder.castView(view, R.id.no_profiles_text_view, "field 'mNoProfilesTextView'");
    view = (View) finder.findRequiredView(source, R.id.be_the_first_attendee_textview, "field 'mBeTheFirstAttendeeTextview'");
    target.mBeTheFirstAttendeeTextview = (TextView) finder.castView(view, R.id.be_the_first_attendee_textview, "field 'mBeTheFirstAttendeeTextview'");
    view = (View) finder.findRequiredView(source, R.id.sign_up_container, "field 'mSignUpContainer'");
    target.mSignUpContainer = (LinearLayout) finder.castView(view, R.id.sign_up_container, "field 'mSignUpContainer'");
    view = (View) finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    view = (View) finder.findRequiredView(source, R.id.fast_scroller, "field 'mFastScroller'");
    target.mFastScroller = (VerticalRecyclerViewFastScroller) finder.castView(view, R.id.fast_scroller, "field 'mFastScroller'");
    view = (View) finder.findRequiredView(source, R.id.fast_scroller_section_title_indicator, "field 'mSectionIndicator'");
    target.mSectionIndicator = (SingleLetterSectionTitleIndicator) finder.castView(view, R.id.fast_scroller_section_title_indicator, "field 'mSectionIndicator'");
    // The sign-up button has no field. Only its click listener refers to it.
    view = (View) finder.findRequiredView(source, R.id.sign_up_button, "method 'onSignUpClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        target.onSignUpClick();
      }
    });
  }

  /**
   * Nulls every bound view field, so the fragment holds no view references afterwards. The sign-up
   * click listener stays on the button.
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
