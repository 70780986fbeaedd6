/*
 * Registers a new account from an email and password, then sends the user on to profile
 * completion. attemptSignup checks the email first and then the password, so only one field shows
 * an error at a time. A valid form switches to progress and chains the signup into a profile
 * refresh from ReactiveDataFacade. Only when the refresh emits does onSignedUp replace the content
 * with EventBadgeSettings, passing nextEventId along, and a failure at either step lands in
 * onSignupError.
 */
package com.brivivel.android.app.fragments.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.kitapps.android.builder.retailatgoogle.R;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class SignupFragment extends BaseAppFragment implements Injectable {
    @Inject
    SocialProvider mSocialProvider;

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    /**
     * Set from the arguments by SignupFragmentBuilder.injectArguments; it may be null and is
     * passed unchanged to the next screen.
     */
    String nextEventId;

    private ProgressLayout mProgressLayout;
    private EditText mEmailEditText;
    private EditText mPasswordEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_signup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mEmailEditText = view.findViewById(R.id.email_edit_text);
        mPasswordEditText = view.findViewById(R.id.password_edit_text);
        view.findViewById(R.id.sign_up_button).setOnClickListener(v -> attemptSignup());
    }

    final void attemptSignup() {
        String email = mEmailEditText.getText().toString().trim();
        // The password is taken exactly as typed, so leading or trailing spaces count, unlike the
        // trimmed email.
        String password = mPasswordEditText.getText().toString();

        if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError(getString(R.string.please_enter_your_email_here));
            mEmailEditText.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            mPasswordEditText.setError(getString(R.string.please_enter_your_password_here));
            mPasswordEditText.requestFocus();
        } else {
            mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
            // The flatMap makes navigation wait for the refreshed profile instead of the bare
            // signup result, and observeOn brings both outcomes to the main thread for the view
            // calls.
            addViewSubscription(mSocialProvider.signup(email, password)
                    .flatMap(profile -> mReactiveDataFacade.updateProfile())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(profile -> onSignedUp(), this::onSignupError));
        }
    }

    final void onSignedUp() {
        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
        getBaseActivity().switchContent(EventBadgeSettings.newInstanceCompleteProfileME(null, nextEventId));
    }

    final void onSignupError(Throwable error) {
        // Progress is cleared before the error is reported, so the form can be used again for a
        // retry.
        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
        Utils.serverError(getActivity(), error, getString(R.string.couldnt_proceed_now_error_message), "sign-up failed");
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.label_sign_up);
    }
}
