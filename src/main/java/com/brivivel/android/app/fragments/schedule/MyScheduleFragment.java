/*
 * Lists the sessions the user has scheduled within one schedule feature. onCreate builds the
 * adapter once per fragment instance. onViewCreated sets up the recycler view and combines the
 * briefcase stream with the application config, turning each pair into a session list.
 * showSchedule then either sorts and shows that list or switches to the empty view. featureId
 * chooses which ScheduleFeature of the config is read, and clicking a session opens its session
 * fragment.
 */
package com.brivivel.android.app.fragments.schedule;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.android.app.adapters.guide.schedule.PersonalScheduleAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.briefcase.ScheduleBriefcase;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.OperatorToObservableSet;
import com.brivivel.android.app.widget.BottomItemDividerDecoration;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.schedulers.Schedulers;

public class MyScheduleFragment extends BaseAppFragment implements Injectable {

    /**
     * newInstance passes this value to MyScheduleFragmentBuilder. onViewCreated reads it to pick
     * the feature out of the config.
     */
    String featureId;

    private PersonalScheduleAdapter adapter;

    RecyclerView recyclerView;

    View emptyView;

    @Inject
    SessionReminderController mSessionReminderController;

    public MyScheduleFragment() {
    }

    public static MyScheduleFragment newInstance(String featureId) {
        return new MyScheduleFragmentBuilder(featureId).build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_schedule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built in onCreate rather than onViewCreated, so it outlives a recreated
        // view and is simply attached to the new recycler view.
        adapter = new PersonalScheduleAdapter(getActivity(), mSessionReminderController);
        adapter.setSessionClickListener(this::onSessionClicked);
    }

    final void onSessionClicked(Session session, int position) {
        getBaseActivity().switchContent(new SessionFragmentBuilder(session.id)
                .initialSession(session)
                .build());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSessionReminderController.updateSessions();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Drawable divider = getResources().getDrawable(R.drawable.divider_light);
        recyclerView.addItemDecoration(new BottomItemDividerDecoration(divider));
        recyclerView.setAdapter(adapter);

        // The value is read into a local for the lambda below. combineLatest recomputes the list
        // whenever either the briefcase list or the config emits, pairing the new value with the
        // latest of the other. Nothing is shown until both have emitted at least once.
        String id = featureId;

        // Pairs the set of scheduled ids with the application config. getScheduledSessions returns
        // an Observable, so the combined values are themselves Observables of lists. They pass
        // through UtilityFunctions.identity() before showSchedule.
        addSubscription(Observable.combineLatest(
                getBaseActivity().getBriefcaseHelper()
                        .getBriefcaseObservable()
                        .flatMap(MyScheduleFragment::loadScheduledSessions),
                getBaseActivity().getHoustonProvider().getApplicationConfig()
                        .observeOn(Schedulers.computation()),
                (scheduleIds, config) -> getScheduledSessions(id, scheduleIds, config)
        )
                .flatMap(UtilityFunctions.identity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSchedule));
    }

    /**
     * The list is untyped because it holds other briefcase types. Only ScheduleBriefcase entries that
     * are not hidden contribute, and repeated item ids collapse into one in the Set.
     */
    static Observable<Set<String>> loadScheduledSessions(List<?> briefcases) {
        // Example: schedule entries for ids a, b and a, where the b entry is hidden, give the set
        // {a}.
        return Observable.from(briefcases)
                .ofType(ScheduleBriefcase.class)
                .filter(MyScheduleFragment::isBriefcaseVisible)
                .map(MyScheduleFragment::getBriefcaseItemId)
                .lift(OperatorToObservableSet.instance());
    }

    static Boolean isBriefcaseVisible(ScheduleBriefcase scheduleBriefcase) {
        return !scheduleBriefcase.isBriefcaseHidden();
    }

    static String getBriefcaseItemId(ScheduleBriefcase scheduleBriefcase) {
        return scheduleBriefcase.getItemId();
    }

    static Observable<List<Session>> getScheduledSessions(String featureId, Set<String> scheduleIds, AppStageConfig config) {
        // The feature is cast unchecked, so featureId must name a schedule feature in this config.
        // Null days become an empty list, which gives an empty session list.
        ScheduleFeature feature = (ScheduleFeature) config.data.getFeatureById(featureId);
        List<Day> days = Utils.emptyIfNull(feature.days);

        // Sessions from every day are flattened and kept only when their id is in scheduleIds.
        // toList emits one list once all days are done.
        return Observable.from(days)
                .flatMapIterable(MyScheduleFragment::getDaySessions)
                .filter(session -> isSessionScheduled(scheduleIds, session))
                .toList();
    }

    static Iterable<Session> getDaySessions(Day day) {
        return day.sessions;
    }

    static Boolean isSessionScheduled(Set<String> scheduleIds, Session session) {
        return scheduleIds.contains(session.id);
    }

    final void showSchedule(List<Session> sessions) {
        // An empty result hides the recycler view, shows the empty view, and clears the adapter so
        // rows from an earlier emission do not stay on screen.
        if (sessions.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            adapter.setItems(Collections.emptyList());

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The list is sorted in place by startTime in ascending order, so a session starting
            // earlier is listed first no matter which day in the config it came from.
            Collections.sort(sessions, (left, right) -> left.startTime.compareTo(right.startTime));

            adapter.setItems(sessions);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigation icon is set on every resume because the toolbar belongs to the activity,
        // and this replaces whatever icon another screen left there.
        getBaseActivity().getToolbar().setNavigationIcon(R.drawable.abc_ic_clear_mtrl_alpha);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.my_schedule);
    }
}
