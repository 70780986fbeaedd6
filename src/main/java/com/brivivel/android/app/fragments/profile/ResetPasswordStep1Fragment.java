/*
 * Asks the server to send a password-reset message for a typed email and shows a progress state
 * while the request runs. attemptReset checks the input, then subscribes to
 * SocialProvider.resetPassword through addViewSubscription. The result arrives on the main thread
 * in onResetDone or onResetError, and both first put the layout back in its content state. On
 * success the form is replaced by a confirmation that names the address.
 */
package com.brivivel.android.app.fragments.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.kitapps.android.builder.retailatgoogle.R;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class ResetPasswordStep1Fragment extends BaseAppFragment implements Injectable {
    @Inject
    SocialProvider mSocialProvider;

    private ProgressLayout mProgressLayout;
    private View mFormContainer;
    private EditText mEmailEditText;
    private TextView mConfirmationTextView;

    public static ResetPasswordStep1Fragment newInstance() {
        return new ResetPasswordStep1Fragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_password_step1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mFormContainer = view.findViewById(R.id.form_container);
        mEmailEditText = view.findViewById(R.id.email_edit_text);
        mConfirmationTextView = view.findViewById(R.id.confirmation_text_view);
        view.findViewById(R.id.reset_password_button).setOnClickListener(v -> attemptReset());
    }

    final void attemptReset() {
        // Surrounding spaces are trimmed before the empty check, so an input of only spaces counts
        // as empty and no request is sent.
        String email = mEmailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError(getString(R.string.please_enter_your_email_here));
            mEmailEditText.requestFocus();
            return;
        }
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
        // Results are moved to the main thread because both handlers touch views.
        addViewSubscription(mSocialProvider.resetPassword(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sent -> onResetDone(email, sent), this::onResetError));
    }

    final void onResetDone(String email, Boolean sent) {
        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
        // A null or false result falls to the alert branch, so only an explicit true shows the
        // confirmation.
        if (Boolean.TRUE.equals(sent)) {
            mFormContainer.setVisibility(View.GONE);
            mConfirmationTextView.setText(getString(R.string.reset_password_sent, email));
            mConfirmationTextView.setVisibility(View.VISIBLE);
        } else {
            Utils.showAlert(getActivity(), getString(R.string.unknown_error));
        }
    }

    final void onResetError(Throwable error) {
        mProgressLayout.switchState(ProgressLayout.State.CONTENT);
        Utils.serverError(getActivity(), error, getString(R.string.unknown_error), "password reset failed");
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.reset_password);
    }
}
