/*
 * Hosts the badge and profile editing screen. A factory picks one of six scenarios and stores it
 * with its data in the arguments. onViewCreated adds a badge panel child, plus a general settings
 * child when isSingle is true. The submit menu item saves the badge through that panel and hands
 * the saved id to an Rx chain chosen by scenario: refresh data and maybe open the attendee
 * profile, refresh badges and finish, or check in and go to the timeline. progressLayout shows
 * progress from submit until each chain's finallyDo restores the content, and every chain is
 * registered through addSubscription.
 */
package com.brivivel.android.app.fragments.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.annotations.IsSingle;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kitapps.android.builder.retailatgoogle.R;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class EventBadgeSettings extends BaseAppFragment implements Injectable {

    /**
     * Argument key under which onViewCreated writes the injected isSingle flag for the badge panel
     * child.
     */
    public static final String IS_SINGLE = "isSingle";
    /**
     * Argument key read by onProfileSaved; when true, saving does not open the attendee profile
     * before the activity finishes, and an absent key counts as false.
     */
    public static final String PARAM_IS_FROM_MY_PROFILE = "PARAM_IS_FROM_MY_PROFILE";

    /**
     * Key of the Eventbrite attendee given to the SE complete factory; checkinAttendee falls back
     * to shared preferences when nothing is stored here.
     */
    private static final String PARAM_EVENTBRITE_ATTENDEE = "param_eventbrite_attendee";

    // me scenario, create badge
    private static final int SCENARIO_ME_CREATE_BADGE = 1;
    // me scenario, edit badge
    private static final int SCENARIO_ME_EDIT_BADGE = 2;
    // me scenario, edit event profile, then open the attendee profile
    private static final int SCENARIO_ME_EDIT_PROFILE_EVENT = 3;
    // se scenario, complete profile and check in, return to timeline
    private static final int SCENARIO_SE_COMPLETE = 4;
    // se scenario, edit event profile, then open the attendee profile
    private static final int SCENARIO_SE_EDIT = 5;
    // me scenario, complete profile, then open the next event card if one was given
    private static final int SCENARIO_ME_COMPLETE = 6;

    /**
     * Holds one of the SCENARIO_ constants; onCreate, onOptionsItemSelected and getTitle all read
     * it.
     */
    private static final String PARAM_SCENARIO = "PARAM_SCENARIO";
    /**
     * Optional event id set only by the ME complete factory; onBadgeCreated opens that event's
     * card after finishing.
     */
    private static final String NEXT_EVENT_ID = "nextEventId";

    /**
     * When true, onViewCreated also adds the general profile settings panel.
     */
    @IsSingle
    @Inject
    boolean isSingle;

    @AppId
    @Inject
    String appId;

    @EventId
    @Inject
    String eventId;

    @ForApplication
    @Inject
    SharedPreferences mSharedPreferences;

    @Inject
    ObjectMapper mMapper;

    @Inject
    SocialProvider mSocialProvider;

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @Inject
    KeenHelper mKeenHelper;

    /**
     * Bound by the view injector; switched to progress on submit and back to content in each save
     * chain's finallyDo.
     */
    ProgressLayout progressLayout;

    /**
     * Read from the arguments in onCreate; it is 0 when the key is absent.
     */
    private int scenario;

    /**
     * The profile data goes under "data" for the badge panel, and the Eventbrite attendee is kept
     * for the check-in step.
     */
    public static EventBadgeSettings newInstanceCompleteProfileSE(
            ProfileDataBundle profileData, EventbriteAttendee eventbriteAttendee) {
        final EventBadgeSettings fragment = new EventBadgeSettings();
        final Bundle args = new Bundle();
        args.putInt(PARAM_SCENARIO, SCENARIO_SE_COMPLETE);
        args.putParcelable("data", profileData);
        args.putParcelable(PARAM_EVENTBRITE_ATTENDEE, eventbriteAttendee);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * nextEventId is stored only when non-null, so onBadgeCreated opens an event card only in that
     * case.
     */
    public static EventBadgeSettings newInstanceCompleteProfileME(
            ProfileDataBundle profileData, String nextEventId) {
        final EventBadgeSettings fragment = new EventBadgeSettings();
        final Bundle args = new Bundle();
        args.putInt(PARAM_SCENARIO, SCENARIO_ME_COMPLETE);
        args.putParcelable("data", profileData);

        if (nextEventId != null) {
            args.putString(NEXT_EVENT_ID, nextEventId);
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Storing a badgeId makes onViewCreated open the general settings in edit mode.
     */
    public static EventBadgeSettings newInstanceEditProfileSE(String badgeId,
                                                              boolean isFromMyProfile) {
        final EventBadgeSettings fragment = new EventBadgeSettings();
        final Bundle args = new Bundle();
        args.putInt(PARAM_SCENARIO, SCENARIO_SE_EDIT);
        args.putString("badgeId", badgeId);
        args.putBoolean(PARAM_IS_FROM_MY_PROFILE, isFromMyProfile);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * No badgeId is stored, so the general settings panel, if added, opens in create mode.
     */
    public static EventBadgeSettings newInstanceCreateBadgeME(ProfileDataBundle data) {
        final EventBadgeSettings fragment = new EventBadgeSettings();
        final Bundle args = new Bundle();
        args.putInt(PARAM_SCENARIO, SCENARIO_ME_CREATE_BADGE);
        args.putParcelable("data", data);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * After a successful save in this scenario the activity simply finishes.
     */
    public static EventBadgeSettings newInstanceEditBadgeME(String badgeId) {
        final EventBadgeSettings fragment = new EventBadgeSettings();
        final Bundle args = new Bundle();
        args.putInt(PARAM_SCENARIO, SCENARIO_ME_EDIT_BADGE);
        args.putString("badgeId", badgeId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the same arguments as the SE edit factory with a different scenario; on submit both go
     * through handleMeOrSeEditEventProfile.
     */
    public static EventBadgeSettings newInstanceEditProfileME(String badgeId,
                                                              boolean isFromMyProfile) {
        final EventBadgeSettings fragment = new EventBadgeSettings();
        final Bundle args = new Bundle();
        args.putInt(PARAM_SCENARIO, SCENARIO_ME_EDIT_PROFILE_EVENT);
        args.putString("badgeId", badgeId);
        args.putBoolean(PARAM_IS_FROM_MY_PROFILE, isFromMyProfile);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so the submit item from R.menu.badge_settings appears and onOptionsItemSelected
        // is called.
        setHasOptionsMenu(true);

        scenario = getArguments().getInt(PARAM_SCENARIO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_badge_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On restore the child fragment manager brings back its children itself, so adding them
        // again would create duplicates.
        if (savedInstanceState == null) {
            final FragmentTransaction t = getChildFragmentManager().beginTransaction();

            final BadgePanelFragment badgePanelFragment = new BadgePanelFragment();
            // The panel receives this fragment's own arguments Bundle, so it sees the scenario,
            // badgeId and data keys, and IS_SINGLE is written into this fragment's arguments as
            // well.
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putBoolean(IS_SINGLE, isSingle);
            badgePanelFragment.setArguments(args);

            t.add(R.id.badge_edit_panel, badgePanelFragment);

            if (isSingle) {
                // Only the edit factories store badgeId, so newInstanceEditBadgeME("b1") gives
                // isEdit true and newInstanceCreateBadgeME gives false.
                boolean isEdit = args.getString("badgeId") != null;
                final ProfileSettingsFragment generalSettings =
                        ProfileSettingsFragment.newInstance(isEdit);
                t.add(R.id.general_settings_panel, generalSettings);
            }

            t.commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.badge_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Submit returns true even when nothing is saved, so the click is consumed while the panel
        // is missing or its badge is not yet loaded.
        if (item.getItemId() == R.id.submit) {

            final BadgePanelFragment editPanel =
                    (BadgePanelFragment) getChildFragmentManager().findFragmentById(R.id.badge_edit_panel);

            if (editPanel != null && editPanel.isBadgeLoaded()) {
                // An empty name stops here with an alert, before the progress state is shown.
                if (TextUtils.isEmpty(editPanel.nameField.getText().toString())) {
                    Utils.showAlert(getActivity(), getString(R.string.plase_enter_your_name));
                    return true;
                }
                progressLayout.switchState(ProgressLayout.State.PROGRESS);

                // saveBadge emits an id array, and only its first element goes on as the badge id.
                final Observable<String> obs = editPanel.saveBadge().map(ids -> ids[0]);

                // ME create, edit and complete only refresh badges; the two edit-profile scenarios
                // refresh everything and may open the attendee profile; SE complete also checks
                // in.
                switch (scenario) {
                    case SCENARIO_ME_CREATE_BADGE:
                    case SCENARIO_ME_EDIT_BADGE:
                    case SCENARIO_ME_COMPLETE:
                        handleMeCreateOrEditBadgeScenario(obs);
                        break;
                    case SCENARIO_ME_EDIT_PROFILE_EVENT:
                    case SCENARIO_SE_EDIT:
                        handleMeOrSeEditEventProfile(obs);
                        break;
                    case SCENARIO_SE_COMPLETE:
                        handleSeComplete(obs);
                        break;
                }
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The refresh result is handled on the main thread, and finallyDo returns the layout to
     * content after either success or error.
     */
    private void handleMeOrSeEditEventProfile(final Observable<String> obs) {
        addSubscription(obs
                .flatMap(bStr -> {
                    return updateAllAfterSave(bStr);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .finallyDo(() -> showContentAfterProfileSave())
                .subscribe(attendeeId -> {
                    onProfileSaved(attendeeId);
                }, error -> {
                    onProfileSaveError(error);
                }));
    }

    /**
     * Waits for all three refreshes and emits the refreshed attendee's id. Failures of the badge
     * and attendee-list refreshes become null and do not stop the zip, while a failure of the
     * own-attendee refresh reaches the outer onErrorReturn, which emits null instead of an error.
     */
    private Observable<String> updateAllAfterSave(String badgeId) {
        return Observable.zip(
                mReactiveDataFacade.updateMyAttendee(),
                mReactiveDataFacade.updateMyBadges().onErrorReturn(error -> null),
                mReactiveDataFacade.updateAttendeeAll().onErrorReturn(error -> null),
                (attendee, badges, attendees) -> attendee.id
        ).onErrorReturn(error -> null);
    }

    private void showContentAfterProfileSave() {
        progressLayout.switchState(ProgressLayout.State.CONTENT);
    }

    private void onProfileSaved(String attendeeId) {
        boolean isFromMyProfile = getArguments()
                .getBoolean(EventBadgeSettings.PARAM_IS_FROM_MY_PROFILE, false);
        if (attendeeId != null && !isFromMyProfile) { // null when the profile refresh failed
            getBaseActivity().switchContent(new AttendeeProfileFragmentBuilder(attendeeId).build());
        }
        // The activity finishes in every case, including right after switching to the attendee
        // profile.
        getActivity().finish();
    }

    /**
     * Passes the error, a generic user message and a log text to Utils.userError.
     */
    private void onProfileSaveError(Throwable error) {
        Utils.userError(getActivity(),
                error,
                getString(R.string.couldnt_proceed_now_error_message),
                "save profile failed"
        );
    }

    /**
     * Same shape as the edit-profile chain, but only badges are refreshed and the result is the
     * saved badge id.
     */
    private void handleMeCreateOrEditBadgeScenario(final Observable<String> obs) {
        addSubscription(obs
                .flatMap(bStr -> {
                    return saveBadgeAndUpdate(bStr);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .finallyDo(() -> showContentAfterBadgeSave())
                .subscribe(badgeId -> {
                    onBadgeCreated(badgeId);
                }, error -> {
                    onBadgeCreateError(error);
                }));
    }

    /**
     * A failed badge refresh becomes null and is then mapped to badgeId, so the saved id still
     * reaches onBadgeCreated.
     */
    private Observable<String> saveBadgeAndUpdate(String badgeId) {
        return mReactiveDataFacade.updateMyBadges()
                .onErrorReturn(error -> null)
                .map(badges -> badgeId);
    }

    private void showContentAfterBadgeSave() {
        progressLayout.switchState(ProgressLayout.State.CONTENT);
    }

    /**
     * Finishes the activity first, then, in the ME complete flow with a next event, opens that
     * event's card.
     */
    private void onBadgeCreated(String badgeId) {
        getActivity().finish();
        String nextEventId = getArguments().getString(NEXT_EVENT_ID);
        if (nextEventId != null) {
            getBaseActivity().switchContent(EventCardFragment.newInstance(nextEventId));
        }
    }

    private void onBadgeCreateError(Throwable error) {
        Utils.userError(getActivity(),
                error,
                getString(R.string.couldnt_proceed_now_error_message),
                "create badge error"
        );
    }

    /**
     * Runs the save, an attendee refresh and the check-in, then a full refresh, all before the
     * main-thread handlers; any error skips onCheckinComplete and goes to onCheckinError.
     */
    private void handleSeComplete(final Observable<String> obs) {
        addSubscription(obs
                .flatMap(badgeId -> updateAttendeeThenCheckin(badgeId))
                .flatMap(checkinResult -> updateAllAfterCheckin(checkinResult))
                .observeOn(AndroidSchedulers.mainThread())
                .finallyDo(() -> {
                    showContentAfterCheckin();
                })
                .subscribe(complete -> {
                    onCheckinComplete(complete);
                }, error -> {
                    onCheckinError(error);
                }));
    }

    /**
     * A failed attendee refresh yields null rather than an error, so the check-in still runs.
     */
    private Observable<String[]> updateAttendeeThenCheckin(final String badgeId) {
        return mReactiveDataFacade.updateMyAttendee().onErrorReturn(error -> null)
                .flatMap(attendee -> {
                    return checkinAttendee(badgeId, attendee);
                });
    }

    private Observable<String[]> checkinAttendee(String badgeId, Attendee attendee) {
        // The attendee passed in the arguments takes precedence; shared preferences are only the
        // fallback.
        EventbriteAttendee eventbriteAttendee = Utils.nullSafe(this::getEventbriteAttendeeArg);
        if (eventbriteAttendee == null) {
            eventbriteAttendee = EventbriteAttendee.readFromPrefs(mSharedPreferences, mMapper);
        }
        // With Eventbrite data the check-in sends its email, order id and barcode; without it, a
        // plain check-in by event and badge is used.
        Observable<String[]> eventbriteCheckinObs = eventbriteAttendee != null ? mSocialProvider.eventbriteCheckin(
                getActivity(),
                badgeId,
                eventbriteAttendee.email,
                eventbriteAttendee.orderId,
                eventbriteAttendee.barcode,
                eventId
        ) : mSocialProvider.checkin(eventId, badgeId);

        // Calls reportProfileCreated once for each check-in result emitted.
        return eventbriteCheckinObs.doOnNext(checkedIn -> mKeenHelper.reportProfileCreated());
    }

    /**
     * Merges the three refreshes and counts their items; the first error is replaced by one null
     * item and ends the merge. If each refresh emits one item the count is 3, and
     * onCheckinComplete ignores the number.
     */
    private Observable<Integer> updateAllAfterCheckin(String[] attendeeIds) {
        return Observable.merge(
                mReactiveDataFacade.updateMyBadges(),
                mReactiveDataFacade.updateMyAttendee(),
                mReactiveDataFacade.updateAttendeeAll()
        ).onErrorReturn(error -> null).count();
    }

    private void showContentAfterCheckin() {
        progressLayout.switchState(ProgressLayout.State.CONTENT);
    }

    private void onCheckinComplete(Integer complete) {
        // Reached only after the check-in and the full refresh have completed.
        getBaseActivity().switchContent(TimeLineFragment.newInstance(), true, false);
    }

    private void onCheckinError(final Throwable error) {
        // An ExplainedException wraps the real failure, so its cause is inspected; any other error
        // is inspected as it is.
        Throwable actualError = error instanceof ExplainedException ? error.getCause() : error;
        if (actualError instanceof JsonRpcException) {
            final JsonRpcException exception = (JsonRpcException) actualError;
            final String errorMessage = exception.mRpcError.message;
            Timber.d(errorMessage);
            // Only an RPC error whose message contains "already used" gets the retry dialog; every
            // other error falls through to the generic message.
            if (errorMessage.contains("already used")) {
                // the ticket is already used: remove eventbrite data and try again
                EventbriteAttendee.removeFromPrefs(mSharedPreferences);

                // The stored Eventbrite data has already been removed at this point, even if the
                // fragment is detached and no dialog can be shown.
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Pressing OK opens the Eventbrite login for eventId.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.ticket_is_already_used_try_again)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> openEventbriteLogin(dialog, which))
                        .create()
                        .show();
                return;
            }
        }

        // The original error, not the unwrapped cause, is passed on here.
        Utils.userError(getActivity(),
                error,
                getString(R.string.couldnt_proceed_now_error_message),
                "checkin failed"
        );
    }

    private void openEventbriteLogin(DialogInterface dialog, int whichButton) {
        getBaseActivity().switchContent(EventbriteLoginFragment.newInstance(eventId));
    }

    /**
     * Returns null when no attendee was stored under the key.
     */
    private EventbriteAttendee getEventbriteAttendeeArg() {
        return getArguments().getParcelable(PARAM_EVENTBRITE_ATTENDEE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the badge panel child before the base class handles them.
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.badge_edit_panel);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTitle(Context context) {
        // Only the two complete scenarios use the complete-profile title; every other scenario,
        // including a missing one, shows profile settings.
        final boolean isCompleteScenario = getArguments().getInt(PARAM_SCENARIO) == SCENARIO_SE_COMPLETE
                || getArguments().getInt(PARAM_SCENARIO) == SCENARIO_ME_COMPLETE;
        return context.getString(isCompleteScenario ? R.string.complete_profile : R.string.profile_settings);
    }
}
