/*
 * Lists the user's badges in the reverse of their id order, with a footer row for creating a new
 * one and with pull-to-refresh. In normal mode, tapping a badge opens its edit screen. In
 * selection mode the list is single-choice with the first row checked, a tooltip toast appears two
 * seconds after resume, and the check-in item returns the checked badge id to the calling activity
 * and finishes it. Badge lists come from the facade's update stream, and an update is requested on
 * every resume.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.brivivel.android.app.adapters.BadgesAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class BadgesListFragment extends BaseAppFragment implements Injectable {

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    /**
     * Extra key under which the chosen badge id is placed in the result intent.
     */
    public static final String PARAM_BADGE_ID = "badgeId";

    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_badges_list;
    }

    /**
     * Read in onViewCreated for the choice mode and in onResume and the menu, so it must be set
     * before the view is built to take full effect.
     */
    boolean selectionMode = false;

    /**
     * Passed to the create-badge screen from the footer; it stays null unless it is set from
     * outside.
     */
    ProfileDataBundle profileDataBundle = null;

    private BadgesAdapter mBadgesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBadgesAdapter = new BadgesAdapter(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Single-choice mode lets the check-in item read the checked row through
        // getCheckedItemPosition.
        listView.setChoiceMode(selectionMode ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // materialize().first() ends the refresh spinner on the first notification, whether it
            // is a value, an error or completion.
            mReactiveDataFacade.updateMyBadges()
                    .observeOn(AndroidSchedulers.mainThread())
                    .materialize()
                    .first()
                    .subscribe(notification -> swipeRefreshLayout.setRefreshing(false));
        });
        swipeRefreshLayout.setColorScheme(R.color.appearance_light_blue, R.color.appearance_green,
                R.color.appearance_yellow, R.color.appearance_red);

        // The list is passed as the parent so layout params resolve, with attach set to false
        // because addFooterView attaches the footer itself.
        View footer = LayoutInflater.from(getActivity()).inflate(
                R.layout.adapter_item_badge_new, listView, false);
        footer.setOnClickListener((v) -> onAddNewProfileClick());
        listView.addFooterView(footer);
        listView.setAdapter(mBadgesAdapter);

        // Pre-checks row 0 so check-in has a selection before the user taps anything.
        if (selectionMode) {
            listView.setItemChecked(0, true);
        }

        // The sort runs in doOnNext before observeOn, so it reorders the emitted list in place on
        // the emitting thread, using the reverse of compareBy on badge.id.
        unsubscribeOnDestroyView(mReactiveDataFacade.getMyBadgesUpdates()
                .doOnNext(badges -> Collections.sort(badges,
                        Collections.reverseOrder(Utils.compareBy((Badge badge) -> badge.id))))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((badges) -> {
                    mBadgesAdapter.swap(badges);
                    // Invalidates the menu so onPrepareOptionsMenu recomputes check-in visibility
                    // from the new badge count.
                    getActivity().supportInvalidateOptionsMenu();
                }, e -> {
                    Utils.userError(getActivity(), e, "Unknown error while badges fetching", "error updating badges");
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests fresh badges on every resume and ignores the result here; new data arrives
        // through the getMyBadgesUpdates subscription.
        unsubscribeOnDestroyView(mReactiveDataFacade.updateMyBadges()
                .subscribe(RxUtils.nop()));

        if (selectionMode) {
            // After two seconds the tooltip is shown only if badges exist; because the timer is
            // tied to pause, leaving within two seconds cancels it.
            unsubscribeOnPause(Observable.timer(2, TimeUnit.SECONDS)
                    .filter(sec -> mBadgesAdapter.getCount() > 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sec -> {
                        Toast toast = new Toast(getActivity());
                        int marginTop = getResources().getDimensionPixelSize(R.dimen.normal_margin);
                        // Places the toast at the top right. Its y offset is the action bar height
                        // minus the normal margin, so its top sits one margin above the bar's
                        // lower edge.
                        toast.setGravity(Gravity.TOP|Gravity.RIGHT,
                                0,
                                getBaseActivity().getSupportActionBar().getHeight() - marginTop);
                        toast.setView(LayoutInflater.from(getActivity())
                                .inflate(R.layout.checkin_tooltip, null));
                        toast.setDuration(Toast.LENGTH_LONG);
                        // Registers a cancel so the long toast is removed when the fragment
                        // pauses.
                        unsubscribeOnPause(Subscriptions.create(toast::cancel));
                        toast.show();
                    }));
        }
    }

    protected void onBadgeClick(View view, int position) {
        if (selectionMode) {
            // In selection mode a tap only moves the check; otherwise it opens the edit screen for
            // the badge at that adapter position.
            listView.setItemChecked(position, true);
        } else {
            getBaseActivity().switchContent(EventBadgeSettings
                    .newInstanceEditBadgeME(((Badge) mBadgesAdapter.getItem(position)).id));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.profiles);
    }

    private void onAddNewProfileClick() {
        EventBadgeSettings fragment = EventBadgeSettings.newInstanceCreateBadgeME(profileDataBundle);
        getBaseActivity().switchContent(fragment);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_select_badge, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Check-in is shown only in selection mode with at least one badge.
        menu.findItem(R.id.checkin).setVisible(selectionMode && mBadgesAdapter.getCount() > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == R.id.checkin) {
            // The checked position comes from the pre-check of row 0 or from a later tap.
            String badgeId = ((Badge) mBadgesAdapter.getItem(listView.getCheckedItemPosition())).id;
            Intent intent = new Intent();
            intent.putExtra(PARAM_BADGE_ID, badgeId);
            // The caller receives RESULT_OK along with the badge id under PARAM_BADGE_ID, and then
            // the activity closes.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
