/*
 * Shows event attendees, keeping only those with a name who are not banned and sorting them by
 * name without regard to case. It also provides a fast scroller that hides itself,
 * pull-to-refresh, and an empty state that invites the user to sign up. onCreate builds the
 * adapter, requests an update and keeps the attendee update stream. onViewCreated wires up the
 * views and subscribes, so every list the stream emits re-renders the screen. Requests to show or
 * hide the scroller pass through a PublishSubject that is debounced over one second.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilteredListFragmentBuilder;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.android.app.widget.SingleLetterSectionTitleIndicator;
import com.brivivel.android.app.widget.TwoWayDividerDecoration;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.subjects.PublishSubject;

import timber.log.Timber;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class AttendeeFragment extends BaseAppFragment implements Injectable {

    /**
     * These are injected, and they must already be set when onCreate runs because onCreate uses
     * the facade and the bookmark controller.
     */
    @Inject FlowUtils mFlowUtils;
    @Inject ReactiveDataFacade mReactiveDataFacade;
    @Inject BookmarkController mBookmarkController;

    /**
     * Filled in by AttendeeFragment$$ViewInjector; these are null before injection and after
     * reset.
     */
    ProgressLayout mProgressLayout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    View mEmtpyContainer;
    RecyclerView mRecyclerView;
    TextView mNoProfilesTextView;
    TextView mBeTheFirstAttendeeTextview;
    LinearLayout mSignUpContainer;
    View mDivider;
    VerticalRecyclerViewFastScroller mFastScroller;
    SingleLetterSectionTitleIndicator mSectionIndicator;

    /**
     * While true, a debounced hide request is dropped, so the scroller stays visible.
     */
    boolean isScrollerActive = false;
    /**
     * Carries scroller requests: true asks to hide and false asks to show. Only a true value that
     * is the last one within a one-second quiet window causes the slide-out.
     */
    private final PublishSubject<Boolean> hideScrollbarActions = PublishSubject.create();

    public static AttendeeFragment newInstance() {
        return new AttendeeFragment();
    }

    private AttendeeAdapter mAttendeeAdapter;
    private Observable<List<Attendee>> mAttendeeAllUpdates;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attendee_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAttendeeAdapter = new AttendeeAdapter(getActivity(), mBookmarkController);
        // Starts a refresh early so the update stream obtained below can deliver data; the return
        // value is ignored here.
        mReactiveDataFacade.updateAttendeeAll();
        mAttendeeAdapter.setOnItemClickListener(attendee ->
                getBaseActivity().switchContent(
                        AttendeeProfileFragmentBuilder.newAttendeeProfileFragment(attendee.id)));

        // Stored so that onViewCreated, which can run more than once per onCreate, builds its
        // pipeline from this same stream.
        mAttendeeAllUpdates = mReactiveDataFacade.getAttendeeAllUpdates();

        getBaseActivity().setupTitle(this);
        setHasOptionsMenu(true);
    }

    final void showScroller() {
        // Any emission restarts the debounce window, which postpones a pending hide; if false ends
        // up last, the identity filter drops it.
        hideScrollbarActions.onNext(false);
        // A translation of 0 slides the scroller back to its resting position.
        mFastScroller.animate().translationX(0.0F);
    }

    final void hideScroller() {
        hideScrollbarActions.onNext(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner stays up until the first notification of the list pipeline switches the
        // layout to content.
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);

        final int appColor = getBaseActivity().getAppColor();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(
                new TwoWayDividerDecoration(
                        getResources().getDrawable(R.drawable.divider_guide_section_header),
                        getResources().getDrawable(R.drawable.divider_guide_list),
                        1));
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setAdapter(mAttendeeAdapter);
        mFastScroller.setRecyclerView(mRecyclerView);
        mFastScroller.setOnTouchListener(new FastScrollerTouchListener(mFastScroller, getBaseActivity()));
        mRecyclerView.addOnScrollListener(mFastScroller.getOnScrollListener());
        // Each scroll event shows the scroller and then re-queues a hide. For example, 3 s of
        // continuous scrolling keeps it visible until 1 s after the last event.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // show the scroller while scrolling and schedule hiding it again
                showScroller();
                hideScroller();
            }
        });

        mFastScroller.setSectionIndicator(mSectionIndicator);

        // hide the scroller one second after the last hide request unless it is being dragged
        unsubscribeOnDestroyView(hideScrollbarActions
                .debounce(1, TimeUnit.SECONDS)
                .filter(UtilityFunctions.identity())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(hide -> !isScrollerActive)
                .subscribe(hide -> {
                    // Moves the scroller right by its own width so it sits off-screen. Timed
                    // debounce emits on a background scheduler, so observeOn moves both the
                    // isScrollerActive check and this animation onto the main thread.
                    mFastScroller.animate().translationX(mFastScroller.getWidth());
                }));
        // Queues an initial hide, so the scroller slides away one second after the view appears
        // unless scrolling begins first.
        hideScroller();
        mFastScroller.setBarColor(appColor);
        mFastScroller.setHandleColor(appColor);
        mSectionIndicator.setIndicatorBackgroundColor(appColor);

        // keep only named attendees that are not banned
        Observable<Observable<Attendee>> sources = mAttendeeAllUpdates
                .map(list -> Observable.from(list).filter(
                        attendee -> !TextUtils.isEmpty(attendee.badge.attrs.name) && !attendee.isBanned()));

        // an empty result becomes null, otherwise the attendees are sorted by name
        Observable<List<Attendee>> attendeeListObservable = sources
                .concatMap(source -> source.publish(published ->
                        source.isEmpty().toBlocking().single()
                                ? Observable.<List<Attendee>>just(null)
                                : published.toSortedList((first, second) ->
                                        first.badge.attrs.name
                                                .compareToIgnoreCase(second.badge.attrs.name))))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach(notification -> {
                    // doOnEach fires for values, errors and completion alike, so the spinner is
                    // replaced by content even if the stream fails.
                    mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                });

        unsubscribeOnDestroyView(attendeeListObservable.subscribe(attendees -> {
            // A null value means the filtering left no attendees, as set up in the pipeline above.
            Timber.d("attendees = %s", attendees);
            // No attendees: hide the list, show the empty container with the no-profiles text, and
            // show the divider, sign-up container and invitation text.
            if (attendees == null) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                mEmtpyContainer.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
                mSignUpContainer.setVisibility(View.VISIBLE);
                mNoProfilesTextView.setText(R.string.no_profiles);
                mBeTheFirstAttendeeTextview.setVisibility(View.VISIBLE);
            } else if (attendees.isEmpty()) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                mEmtpyContainer.setVisibility(View.VISIBLE);
                mSignUpContainer.setVisibility(View.INVISIBLE);
                mDivider.setVisibility(View.INVISIBLE);
                mNoProfilesTextView.setText(R.string.no_search_result);
                mBeTheFirstAttendeeTextview.setVisibility(View.GONE);
            } else {
                // With attendees present, the sorted list goes to the adapter and the list
                // replaces the empty container.
                mAttendeeAdapter.setItems(attendees);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mEmtpyContainer.setVisibility(View.GONE);
            }
        }));

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // materialize().first() turns the first notification of any kind (value, error or
            // completion) into one item, so the spinner stops whether the update succeeds or
            // fails. The subscription is tied to the fragment, not to its view.
            unsubscribeOnDestroy(mReactiveDataFacade
                    .updateAttendeeAll()
                    .observeOn(AndroidSchedulers.mainThread())
                    .materialize()
                    .first()
                    .subscribe(notification -> mSwipeRefreshLayout.setRefreshing(false)));
        });
        // Takes color resource ids that the refresh spinner cycles through.
        mSwipeRefreshLayout.setColorScheme(R.color.appearance_light_blue, R.color.appearance_green,
                R.color.appearance_yellow, R.color.appearance_red);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads bookmark state and redraws every row so the rows reflect it.
        mBookmarkController.updateBookmarks();
        mAttendeeAdapter.notifyDataSetChanged();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.people);
    }

    /**
     * Bound to the sign-up button by the view injector. It asks FlowUtils for the next fragment,
     * either login or profile completion, and switches to it on the main thread; the subscription
     * ends with the view.
     */
    public void onSignUpClick() {

        final Observable<BaseAppFragment> fragment =
                mFlowUtils
                .loginOrCompleteProfileFragment()
                .observeOn(AndroidSchedulers.mainThread());

        unsubscribeOnDestroyView(fragment.subscribe(f -> {
            getBaseActivity().switchContent(f, Source.LEFT_MENU, false, true);
        }));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The filter item opens a new filtered attendee list; every other item goes to the base
        // class.
        if (item.getItemId() == R.id.menu_filter) {
            getBaseActivity()
                    .switchContent(new AttendeeFilteredListFragmentBuilder().build());
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }


}
