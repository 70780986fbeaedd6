/*
 * Shows events as cards grouped under separator headers, after dropping hidden events and applying
 * a search query. onCreate starts an update of the event tuples and builds mPairObservable, which
 * pairs the latest tuple list with the latest query. onViewCreated subscribes to mPairObservable,
 * so every new list or query rebuilds the adapter in showEvents. The query comes from a
 * BehaviorSubject that the options-menu search widget feeds. Pull-to-refresh on both the list and
 * the empty view refreshes the providers and stops the spinner on any outcome. Tapping a card
 * opens MainActivity or EventCardFragment, depending on check-in state.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.EventCardAdapter;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.config.AppConfigDetails;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.android.app.widget.SearchWidget;
import com.commonsware.cwac.merge.MergeAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Notification;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class EventsListFragment extends BaseAppFragment implements Injectable {

    private static final String TAG = EventsListFragment.class.getSimpleName();

    @AppId @Inject String appId;
    @Inject HoustonProvider mHoustonProvider;
    @Inject ReactiveDataFacade mReactiveDataFacade;

    ObservableListView listView;
    View loadingEventsContainer;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeRefreshLayout noEventsContainer;

    private Observable<Pair<List<ReactiveDataFacade.EventCardTuple>, String>> mPairObservable;

    /**
     * The subject starts with "" and replays its latest value, so combineLatest can emit as soon
     * as the first tuple list arrives and does not have to wait for the user to search.
     */
    final BehaviorSubject<String> mQuerySubject = BehaviorSubject.create("");
    public final Observable<String> searchObs = mQuerySubject.asObservable();

    public static EventsListFragment newInstance() {
        return new EventsListFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialManagerUtils.initializeSocialManager(this);
        setHasOptionsMenu(true);

        Observable<List<ReactiveDataFacade.EventCardTuple>> updateDateTuples = mReactiveDataFacade.updateEventTuplesList();

        // The list this emits is discarded by onEventTuplesUpdated; only a failure has an effect,
        // and it shows the empty view.
        addViewSubscription(updateDateTuples.observeOn(AndroidSchedulers.mainThread()).subscribe(EventsListFragment::onEventTuplesUpdated,
                this::onEventTuplesError));

        // cache shares one upstream subscription and replays emitted pairs to later subscribers,
        // so a recreated view gets the current list from onViewCreated without resubscribing to
        // the sources.
        mPairObservable = Observable.combineLatest(
                mReactiveDataFacade.getEventTuplesListUpdates(),
                searchObs,
                Pair::create
        ).observeOn(AndroidSchedulers.mainThread()).cache(1);
    }

    private static void onEventTuplesUpdated(List<ReactiveDataFacade.EventCardTuple> list) {
    }

    private void onEventTuplesError(Throwable throwable) {
        showNoEvents(throwable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_events;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null clears the filter: showEvents checks the query with TextUtils.isEmpty, so null
        // behaves like "" and the full list is shown.
        mQuerySubject.onNext(null);

        HeaderView headerView = new HeaderView(getActivity());
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The refresh spinner is placed between 3/8 of the screen width and 64 dp below that
        // point. For example, a 1080 px wide screen at density 3 gives startY 405 and endY 405 +
        // 192 = 597.
        int startY = 3 * displayMetrics.widthPixels / 8;
        int endY = (int) (startY + 64 * displayMetrics.density);

        swipeRefreshLayout.setProgressViewOffset(true, startY, endY);
        listView.addHeaderView(headerView);

        // The header's appearance is applied each time the application config arrives, on the main
        // thread.
        addViewSubscription(mHoustonProvider.getApplicationConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(applicationConfig -> applyAppearance(headerView, applicationConfig)));

        // Each pair from the cached stream rebuilds the list. An error in the stream shows the
        // empty view.
        addViewSubscription(mPairObservable.subscribe(this::showEvents, this::showNoEvents));

        setupSwipeToRefresh(swipeRefreshLayout);
        setupSwipeToRefresh(noEventsContainer);
    }

    /**
     * Any exception, such as a null appStageConfig or a null data field, falls back to the header
     * placeholder and does not crash the screen.
     */
    static void applyAppearance(HeaderView view, AppStageConfig appStageConfig) {
        try {
            final AppConfigDetails appConfigDetails = appStageConfig.data;

            Timber.d("appConfigDetails.appearance: " + appConfigDetails.appearance);
            view.setVisibility(View.VISIBLE);
            view.setApperence(appConfigDetails.appearance, true);
        } catch (Exception ex) {
            Timber.e(ex, "ERROR");
            view.showPlaceholder();
        }
    }

    /**
     * Builds the list in three passes: first the visibility rules, then the text query, then
     * grouping by DataUtils.sortEvents into a MergeAdapter with one separator per group.
     */
    final void showEvents(Pair<List<ReactiveDataFacade.EventCardTuple>, String> result) {
        List<ReactiveDataFacade.EventCardTuple> tupleList = new ArrayList<>(result.first);
        List<ReactiveDataFacade.EventCardTuple> filteredFirst = new ArrayList<>();
        for(ReactiveDataFacade.EventCardTuple tuple: tupleList) {
            // A tuple is dropped if hidden.status is true, or if visibility is non-null, the user
            // has not attended, and visibility is empty or "hidden". For example, visibility ""
            // with attended false is dropped, the same with attended true is kept, and visibility
            // null is kept unless hidden.status is set.
            if ((tuple.first.hidden != null &&
                    tuple.first.hidden.status)||((tuple.second.visibility != null &&
                    !tuple.first.attended ) && (
                    TextUtils.isEmpty(tuple.second.visibility) || tuple.second.visibility.equals("hidden")))) {
                //Do nothing
            } else {
                filteredFirst.add(tuple);
            }
        }
        List<ReactiveDataFacade.EventCardTuple> filteredSecond = new ArrayList<>();

        // An empty or null query keeps every event that passed the visibility rules.
        if (TextUtils.isEmpty(result.second)) {
            filteredSecond.addAll(filteredFirst);
        } else {
            // Matching is a case-insensitive substring test on name, venue, address and about, and
            // an event is kept if any one of them contains the query; for example, "Park" matches
            // the venue "Central park hall". toLowerCase is called on all four fields, so each
            // must be non-null.
            String text = result.second.toLowerCase();
            for (ReactiveDataFacade.EventCardTuple eventCardTuple : filteredFirst) {
                String name = eventCardTuple.second.name.toLowerCase();
                String venue = eventCardTuple.second.venue.toLowerCase();
                String address = eventCardTuple.second.address.toLowerCase();
                String description = eventCardTuple.second.about.toLowerCase();
                if ((TextUtils.isEmpty(name) || !name.contains(text)) &&
                        (TextUtils.isEmpty(venue) || !venue.contains(text)) &&
                        (TextUtils.isEmpty(address) || !address.contains(text)) &&
                        (TextUtils.isEmpty(description) || !description.contains(text))) {
                    // do noting
                } else {
                    filteredSecond.add(eventCardTuple);
                }
            }
        }

        // sortedData.groups gives the order of the headers, and sortedData.data maps each group
        // name to its events.
        DataUtils.SortedData<ReactiveDataFacade.EventCardTuple> sortedData = DataUtils.sortEvents(
                getActivity(), filteredSecond);

        MergeAdapter adapter = new MergeAdapter();
        for (String group : sortedData.groups) {
            // The separator is added as a disabled view, so it cannot be clicked as an item.
            adapter.addView(getSeparator(group), false);
            adapter.addAdapter(new EventCardAdapter(getActivity(), sortedData.data.get(group)));
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onEventItemClick);

        // The count includes separators, so it is zero only when no group exists. The loading view
        // is hidden only when something is shown.
        if (adapter.getCount() == 0) {
            noEventsContainer.setVisibility(View.VISIBLE);
        } else {
            noEventsContainer.setVisibility(View.GONE);
            loadingEventsContainer.setVisibility(View.GONE);
        }

    }

    final void onEventItemClick(AdapterView parent, View view, int position, long id) {
        // listView.getAdapter returns the adapter wrapped with the header view, so the click
        // position lines up with it. The header and separators are not EventCardTuple objects and
        // are skipped.
        Object item = listView.getAdapter().getItem(position);
        if (item instanceof ReactiveDataFacade.EventCardTuple) {
            ReactiveDataFacade.EventCardTuple tuple = (ReactiveDataFacade.EventCardTuple) item;
            // A checked-in attendee goes straight to MainActivity with appId and the event id.
            // Everyone else gets the event's card fragment in place of this one.
            if (tuple.first.attendee != null && tuple.first.attendee.checkedIn) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                BaseAppActivity.putArgs(intent, appId, tuple.first.id);
                startActivity(intent);
            } else {
                EventCardFragment fragment = EventCardFragment.newInstance(tuple.first.id);
                getBaseActivity().switchContent(fragment);
            }
        }
    }

    /**
     * Only shows the empty view and logs the error; the list and loading views are left as they
     * are.
     */
    final void showNoEvents(Throwable throwable) {
        noEventsContainer.setVisibility(View.VISIBLE);
        Log.e(TAG, "ERROR", throwable);
    }

    private void setupSwipeToRefresh(final SwipeRefreshLayout swLayout) {
        // Both layouts share this setup, and the lambda captures the layout whose spinner must
        // stop.
        swLayout.setOnRefreshListener(() -> refreshEvents(swLayout));
        swLayout.setColorScheme(R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red);
    }

    /**
     * materialize turns items, completion and errors into plain notifications. This means
     * stopRefreshing runs on success and on failure alike, and no error ever reaches the
     * subscriber as onError.
     */
    final void refreshEvents(final SwipeRefreshLayout swipeLayout) {
        mHoustonProvider.refresh();
        mReactiveDataFacade.updateEventTuplesList()
                .materialize()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((notify) -> stopRefreshing(swipeLayout, notify));
    }

    /**
     * The notification is ignored, and calling setRefreshing(false) more than once is harmless.
     */
    static void stopRefreshing(SwipeRefreshLayout swipeLayout, Notification notify) {
        swipeLayout.setRefreshing(false);
    }

    private View getSeparator(String text) {
        TextView separator = (TextView) LayoutInflater.from(getActivity()).
                inflate(R.layout.events_separator, null);
        separator.setText(text);
        return separator;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.events);
    }

    @Override
    public boolean isNotificationMenuVisible() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Timber.d("onCreateOptionsMenu");
        // Inflating the search menu and showing the widget happens on every menu rebuild.
        inflater.inflate(R.menu.search, menu);
        SearchWidget search = SearchWidget.from(getActivity(), menu);
        search.setVisible(true);
        // Clears the filter each time the menu is rebuilt, so the list starts unfiltered.
        mQuerySubject.onNext(null);
        // Each query change is pushed into the subject and combined with the latest event list,
        // which rebuilds the list through showEvents.
        search.setOnSearchQuerryChangedListener(new Action1<String>() {
            @Override
            public void call(String s) {
                mQuerySubject.onNext(s);
            }
        });
    }
}
