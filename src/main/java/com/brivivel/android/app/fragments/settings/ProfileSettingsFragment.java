/*
 * Shows account settings whose three switches mirror negative flags in the profile's settings map.
 * A change is written back through SocialProvider, and the profile is then refreshed through
 * ReactiveDataFacade. The badge count and the badges button's visibility follow reactive streams.
 * Logout goes through a confirmation dialog and then a chain that collects event ids before
 * opening LogoutActivity. The policy and terms pages are read from assets on an io thread and
 * shown in a WebViewFragment. The mShowingProfile flag is shared between the profile subscriber
 * and the switch listeners, so switches set from incoming data are not written back.
 */
package com.brivivel.android.app.fragments.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidsocialnetworks.lib.SocialNetwork;
import com.androidsocialnetworks.lib.SocialNetworkManager;
import com.brivivel.android.app.activities.LogoutActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.fragments.BadgesListFragment;
import com.brivivel.android.app.fragments.BadgesListFragmentBuilder;
import com.brivivel.android.app.fragments.WebViewFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.kitapps.android.builder.retailatgoogle.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import okio.BufferedSource;
import okio.Okio;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class ProfileSettingsFragment extends BaseAppFragment implements Injectable {

    /**
     * Local preference key, written only after a sounds change has been saved and the profile
     * refreshed.
     */
    public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";

    /**
     * Keys in profile.settings. Their values are disable flags, so a switch is checked unless the
     * value parses as true: "TRUE" unchecks it, while a missing key or "no" leaves it checked.
     */
    public static final String DISABLE_MESSAGING = "disable_messaging";
    public static final String DISABLE_PUSH = "disable_push";
    public static final String DISABLE_SOUNDS = "disable_sounds";

    private static final String SHOW_LOGOUT = "showLogout";

    @AppId
    @Inject
    String appId;
    @EventId
    @Inject
    String eventId;

    @Inject
    ReactiveDataFacade mReactiveDataFacade;
    @Inject
    SocialProvider mSocialProvider;
    @Inject
    HoustonProvider mHoustonProvider;
    @Inject
    @ForApplication
    SharedPreferences mSharedPreferences;

    TextView badgesCountTextView;
    View badgesButton;
    SwitchCompat privateMessagesSwitch;
    SwitchCompat pushNotificationsSwitch;
    SwitchCompat soundsSwitch;
    View logoutView;

    /**
     * True only while updateSwitchesFromProfile is setting the switches. The change listeners
     * check it to skip server writes.
     */
    private boolean mShowLogout;
    private boolean mShowingProfile;
    /**
     * Kept so logout can sign out of every social network this manager has initialized.
     */
    private SocialNetworkManager mSocialNetworkManager;

    /**
     * Use this factory rather than the bare constructor. onCreate calls getArguments().getBoolean,
     * which throws if no arguments Bundle was set.
     */
    public static ProfileSettingsFragment newInstance(boolean showLogout) {
        ProfileSettingsFragment fragment = new ProfileSettingsFragment();

        Bundle args = new Bundle();
        args.putBoolean(ProfileSettingsFragment.SHOW_LOGOUT, showLogout);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.panel_general_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowLogout = getArguments().getBoolean(SHOW_LOGOUT);
        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // GONE rather than INVISIBLE, so a hidden logout row takes no space.
        logoutView.setVisibility((mShowLogout ? View.VISIBLE : View.GONE));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        // Null profiles are dropped because updateSwitchesFromProfile dereferences
        // profile.settings. Delivery moves to the main thread because it touches views. All
        // view-scoped subscriptions end in onDestroyView.
        unsubscribeOnDestroyView(mReactiveDataFacade.getProfileUpdates()
                .filter(ProfileSettingsFragment::profileNotNull)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateSwitchesFromProfile)
        );

        privateMessagesSwitch.setOnCheckedChangeListener(this::onMessagesSwitchChanged);
        pushNotificationsSwitch.setOnCheckedChangeListener(this::onPushSwitchChanged);
        soundsSwitch.setOnCheckedChangeListener(this::onSoundsSwitchChanged);

        // The badges button is hidden when the application config reports isSingle, and shown
        // otherwise.
        unsubscribeOnDestroyView(mHoustonProvider.getApplicationConfig()
                .map(ProfileSettingsFragment::isSingle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setBadgesButtonVisibility)
        );

        // The raw badge list may be null, which showBadgesCount treats as zero.
        unsubscribeOnDestroyView(mReactiveDataFacade.getMyBadgesUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBadgesCount));
    }

    static Boolean profileNotNull(Profile profile) {
        return profile != null;
    }

    /**
     * CompoundButton.setChecked calls the change listener synchronously when the state changes.
     * Raising the flag around these calls makes each listener return early. Without it, every
     * incoming profile would echo back as a save plus another updateProfile.
     */
    void updateSwitchesFromProfile(Profile profile) {
        mShowingProfile = true;
        privateMessagesSwitch.setChecked(!Boolean.parseBoolean(profile.settings.get(DISABLE_MESSAGING)));
        pushNotificationsSwitch.setChecked(!Boolean.parseBoolean(profile.settings.get(DISABLE_PUSH)));
        soundsSwitch.setChecked(!Boolean.parseBoolean(profile.settings.get(DISABLE_SOUNDS)));
        mShowingProfile = false;
    }

    /**
     * The switch shows "enabled", so the stored flag is inverted: checking the switch sends
     * DISABLE_MESSAGING=false. On failure the error is only logged, and the switch keeps the
     * user's state.
     */
    void onMessagesSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (mShowingProfile) return;
        unsubscribeOnDestroyView(mSocialProvider.profileSettings(DISABLE_MESSAGING, !isChecked)
                .flatMap(this::updateProfileAfterMessages)
                .subscribe(ProfileSettingsFragment::onMessagesProfileSaved,
                        ProfileSettingsFragment::logMessagesError));
    }

    /**
     * The string emitted by profileSettings is ignored. Its only role is to start the profile
     * refresh after the save.
     */
    Observable<Profile> updateProfileAfterMessages(String ignored) {
        return mReactiveDataFacade.updateProfile();
    }

    /**
     * Success needs no action here.
     */
    static void onMessagesProfileSaved(Profile profile) { }

    static void logMessagesError(Throwable t) {
        Timber.e(t, "disable messages error");
    }

    void onPushSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (mShowingProfile) return;
        unsubscribeOnDestroyView(mSocialProvider.profileSettings(DISABLE_PUSH, !isChecked)
                .flatMap(this::updateProfileAfterPush)
                .subscribe(ProfileSettingsFragment::onPushProfileSaved,
                        ProfileSettingsFragment::logPushError));
    }

    Observable<Profile> updateProfileAfterPush(String ignored) {
        return mReactiveDataFacade.updateProfile();
    }

    static void onPushProfileSaved(Profile profile) { }

    static void logPushError(Throwable t) {
        Timber.e(t, "disable push error");
    }

    /**
     * Same save-then-refresh flow as the other switches. On success it also stores isChecked
     * locally, so the preference changes only when both the server save and the refresh succeed.
     */
    void onSoundsSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (mShowingProfile) return;
        unsubscribeOnDestroyView(mSocialProvider.profileSettings(DISABLE_SOUNDS, !isChecked)
                .flatMap(this::updateProfileAfterSounds)
                .subscribe(profile -> saveSoundEnabled(isChecked, profile),
                        ProfileSettingsFragment::logSoundsError));
    }

    Observable<Profile> updateProfileAfterSounds(String ignored) {
        return mReactiveDataFacade.updateProfile();
    }

    /**
     * apply() writes the preference asynchronously without blocking the calling thread.
     */
    void saveSoundEnabled(boolean enabled, Profile savedProfile) {
        mSharedPreferences.edit().putBoolean(ProfileSettingsFragment.SETTINGS_SOUND_ENABLED, enabled).apply();
    }

    static void logSoundsError(Throwable t) {
        Timber.e(t, "disable push error");
    }

    static Boolean isSingle(AppStageConfig cfg) {
        return cfg.data.isSingle();
    }

    void setBadgesButtonVisibility(Boolean isSingle) {
        badgesButton.setVisibility(isSingle ? View.GONE : View.VISIBLE);
    }

    /**
     * The text is the list size as a string, for example 3 badges give "3" and null gives "0".
     */
    void showBadgesCount(List badges) {
        badgesCountTextView.setText(Integer.toString((badges != null) ? badges.size() : 0));
    }

    protected void showBadges() {
            // Shows the badges list full-screen by wrapping a new BadgesListFragment in
            // ModalActivity.
            BadgesListFragment fragment = BadgesListFragmentBuilder.newBadgesListFragment(null, false);
            startActivity(ModalActivity.intent(getBaseActivity(), fragment));
    }

    protected void confirmLogout() {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.are_you_sure_you_want_to_log_out)
                .setPositiveButton(R.string.log_out, this::onLogoutClick)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Cancelling through a view-scoped subscription closes a still-open dialog when the view
        // is destroyed, so it cannot outlive its window.
        unsubscribeOnDestroyView(Subscriptions.create(dialog::cancel));
        dialog.show();
    }

    void onLogoutClick(DialogInterface dialogInterface, int i) {
        logout();
    }

    /**
     * Flow: after the social logout emits, the first event-tuple list is taken, or an empty list
     * if none arrives. Each tuple is mapped to its event id, and the ids are collected.
     * firstOrDefault completes the stream, which toList needs before it emits. onErrorReturn turns
     * any earlier failure into an empty list, so logout still proceeds. showLogoutError therefore
     * only sees failures from logoutSocialNetworks onward. This subscription is tied to the
     * fragment's lifetime, not the view's.
     */
    private void logout() {
        unsubscribeOnDestroy(mSocialProvider.logout()
                        .flatMap(this::getEventsAfterLogout)
                        .firstOrDefault(Collections.emptyList())
                        .flatMapIterable(UtilityFunctions.identity())
                        .map(ProfileSettingsFragment::eventIdFromTuple)
                        .toList()
                        .onErrorReturn(ProfileSettingsFragment::emptyEventsOnError)
                        .doOnNext(this::logoutSocialNetworks)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::openLogoutActivity, this::showLogoutError)
        );
    }

    Observable<List<ReactiveDataFacade.EventCardTuple>> getEventsAfterLogout(String ignored) {
        return mReactiveDataFacade.getEventTuplesListUpdates();
    }

    /**
     * An EventCardTuple's event id comes from its first element, so tuples with ids "a" and "b"
     * yield ["a", "b"].
     */
    static String eventIdFromTuple(ReactiveDataFacade.EventCardTuple tuple) {
        return tuple.first.id;
    }

    static List<String> emptyEventsOnError(Throwable error) {
        return Collections.emptyList();
    }

    /**
     * Runs before observeOn, on whichever thread delivers the id list.
     */
    void logoutSocialNetworks(List<String> events) {
        for (SocialNetwork socialNetwork : mSocialNetworkManager.getInitializedSocialNetworks()) {
            socialNetwork.logout();
        }
    }

    void openLogoutActivity(List<String> events) {
        // Copied because putStringArrayListExtra accepts only an ArrayList.
        ArrayList<String> eventsList = new ArrayList<>(events);
        Intent intent = new Intent(getActivity(), LogoutActivity.class);
        // If LogoutActivity is already in the task, the activities above it are finished and that
        // instance receives the intent instead of a new one starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseAppActivity.putArgs(intent, appId, null);
        intent.putStringArrayListExtra("eventsList", eventsList);
        startActivity(intent);
    }

    void showLogoutError(Throwable cause) {
        Utils.userError(getActivity(), cause,
                getString(R.string.can_not_logout_now), "can not logout");
    }

    protected void openPrivacyPolicy() {
        openAssetResource("privacy_policy.html", getString(R.string.private_policy));
    }

    protected void openTermsOfServices() {
        openAssetResource("terms.html", getString(R.string.terms_of_services));
    }

    /**
     * Reading happens on Schedulers.io() and display on the main thread. A read failure only logs,
     * with the asset path included.
     */
    private void openAssetResource(String assetPath, String title) {
        RxUtils.async(() -> readAssetText(assetPath), Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> showAssetContent(text, title),
                        t -> ProfileSettingsFragment.logAssetError(assetPath, t));
    }

    /**
     * IOException is wrapped unchecked so it reaches the subscriber's error handler as a
     * Throwable. Try-with-resources closes the Okio source and the asset stream it wraps.
     */
    String readAssetText(String assetPath) {
        try {
            try (BufferedSource source = Okio.buffer(Okio.source(getActivity().getAssets().open(assetPath)))) {
                return source.readUtf8();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the activity's content with a WebViewFragment, passing the title and the loaded
     * HTML text.
     */
    void showAssetContent(String content, String title) {
        getBaseActivity().switchContent(WebViewFragment.newInstance(title, content, false));
    }

    static void logAssetError(String assetPath, Throwable t) {
        Timber.e(t, "Error opening %s", assetPath);
    }
}
