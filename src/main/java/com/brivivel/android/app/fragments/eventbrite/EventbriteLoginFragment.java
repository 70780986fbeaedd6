/*
 * Collects an email and an order number, validates that both are filled, and shows progress while
 * SocialProvider.eventbriteLookup runs. The result is handled on the main thread. On success the
 * attendee is written to the injected preferences and the screen either finishes its activity with
 * a result or switches to profile completion. On failure the form returns with a server error
 * message.
 */
package com.brivivel.android.app.fragments.eventbrite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kitapps.android.builder.retailatgoogle.R;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Plain stand-in for the Eventbrite sign-in: asks the ticket's email and order number and looks the
 * ticket up through the backend (SocialProvider.eventbriteLookup) instead of Eventbrite itself.
 * The ticket found is saved to preferences and returned as the activity result "eventbrite_attendee";
 * when this screen was switched in over a profile completion instead, that completion starts again
 * with the new ticket.
 */
public class EventbriteLoginFragment extends BaseAppFragment implements Injectable {
    /**
     * Extra key under which the found attendee is put into the result Intent.
     */
    private static final String EXTRA_EVENTBRITE_ATTENDEE = "eventbrite_attendee";
    /**
     * Argument key for the event id passed to newInstance and sent with the lookup.
     */
    private static final String EVENT_ID = "eventId";

    @Inject
    SocialProvider mSocialProvider;

    @ForApplication
    @Inject
    SharedPreferences mSharedPreferences;

    @Inject
    ObjectMapper mMapper;

    private ProgressLayout mProgressLayout;
    private EditText mEmailEditText;
    private EditText mOrderIdEditText;

    public static EventbriteLoginFragment newInstance(String eventId) {
        EventbriteLoginFragment fragment = new EventbriteLoginFragment();
        Bundle args = new Bundle();
        args.putString(EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eventbrite_login;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mEmailEditText = view.findViewById(R.id.email_edit_text);
        mOrderIdEditText = view.findViewById(R.id.order_id_edit_text);
        // The button is the only trigger for a lookup.
        view.findViewById(R.id.find_ticket_button).setOnClickListener(v -> attemptLookup());
    }

    final void attemptLookup() {
        // Both inputs are trimmed, so text made only of spaces counts as empty.
        String email = mEmailEditText.getText().toString().trim();
        String orderId = mOrderIdEditText.getText().toString().trim();

        // The email is checked first. Only the first empty field gets an error and the focus, so
        // both errors never show at once.
        if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError(getString(R.string.please_enter_your_email_here));
            mEmailEditText.requestFocus();
        } else if (TextUtils.isEmpty(orderId)) {
            mOrderIdEditText.setError(getString(R.string.eventbrite_please_enter_order_number));
            mOrderIdEditText.requestFocus();
        } else {
            mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
            // Bound to the view's lifetime: a lookup still running when the view is destroyed is
            // unsubscribed and its result dropped.
            addViewSubscription(mSocialProvider
                    .eventbriteLookup(getArguments().getString(EVENT_ID), email, orderId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onTicketFound, this::onLookupError));
        }
    }

    final void onTicketFound(EventbriteAttendee attendee) {
        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
        // Saved before the destination is chosen, so both branches below persist the ticket.
        attendee.saveToPrefs(mSharedPreferences, mMapper);

        Activity activity = getActivity();
        // The activity finishes with a result when it was started for a result, or when this
        // screen is the only entry. For example, a screen pushed onto a non-empty back stack in an
        // activity with no caller goes on to profile completion instead.
        if (activity.getCallingActivity() != null || getFragmentManager().getBackStackEntryCount() == 0) {
            Intent result = new Intent();
            result.putExtra(EXTRA_EVENTBRITE_ATTENDEE, attendee);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        } else {
            getBaseActivity().switchContent(EventBadgeSettings.newInstanceCompleteProfileSE(
                    ProfileDataBundle.fromEventbriteAttendee(attendee), attendee));
        }
    }

    final void onLookupError(Throwable error) {
        // Switches back to the form so the user can correct the input and retry.
        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
        Utils.serverError(getActivity(), error, getString(R.string.unknown_error), "eventbrite lookup failed");
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.eventbrite_ticket);
    }
}
