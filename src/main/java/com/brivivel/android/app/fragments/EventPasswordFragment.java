/*
 * Shows a masked access-code entry and checks the typed text against the event code stored in the
 * fragment's arguments. newInstance puts the code and an Eventbrite flag into the argument bundle.
 * onViewCreated masks the field and opens the keyboard. The check-in click then either returns
 * RESULT_OK with the flag to the hosting activity and finishes it, or shows an alert and leaves
 * the screen open.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.kitapps.android.builder.retailatgoogle.R;

public class EventPasswordFragment extends BaseAppFragment {

    private static final String PARAM_CODE = "EventPasswordFragment.PARAM_CODE";
    public static final String PARAM_IS_EVENTBRITE = "EventPasswordFragment.PARAM_IS_EVENTBRITE";

    EditText accessCode;

    public static EventPasswordFragment newInstance(String eventCode, boolean eventbrite) {
        Bundle args = new Bundle();
        args.putString(PARAM_CODE, eventCode);
        args.putBoolean(PARAM_IS_EVENTBRITE, eventbrite);

        EventPasswordFragment fragment = new EventPasswordFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_password;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The default typeface is set explicitly so the masked text is drawn in the normal font;
        // accessCode must already be bound when this runs.
        accessCode.setTypeface(Typeface.DEFAULT);
        accessCode.setTransformationMethod(new PasswordTransformationMethod());

        // Focus is requested first because the soft keyboard opens for the view that holds focus.
        accessCode.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(accessCode, 0);
    }

    @SuppressWarnings("unused")
    public void onCheckInClick() {
        final String eventCode = getArguments().getString(PARAM_CODE);
        final boolean isEventbrite = getArguments().getBoolean(PARAM_IS_EVENTBRITE);
        final String enteredPassword = accessCode.getText().toString();

        // The match is exact and case-sensitive. If the argument code is null, equals is always
        // false, so no entry can pass and an empty entry gets the enter-code prompt.
        if (enteredPassword.equals(eventCode)) {
            Intent data = new Intent();
            // The receiver reads this extra with the public PARAM_IS_EVENTBRITE key, which is the
            // same key used in the arguments.
            data.putExtra(PARAM_IS_EVENTBRITE, isEventbrite);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            // Both alerts close only through OK and keep the screen as it is, so the user can type
            // again and retry.
            if (TextUtils.isEmpty(enteredPassword)) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.please_enter_code)
                        .setMessage(R.string.please_enter_the_access_code)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.invalid_access_Code)
                        .setMessage(R.string.password_is_invalid_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.enter_password);
    }
}
