/*
 * Shows the email-and-password login screen, with a nested row of social login buttons, and hands
 * valid input to the login flow of BaseLoginFragment. The injector fills the view fields and
 * routes the sign-up button to attemptLogin, which validates the two fields and calls login. The
 * base class's progress hooks are answered by switching progressLayout between its progress and
 * content states. Social buttons reach this fragment through onSocialButtonClicked, because it
 * serves as the child fragment's listener.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.fragments.base.BaseLoginFragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.kitapps.android.builder.retailatgoogle.R;

public class LoginFragment extends BaseLoginFragment implements SocialButtonsFragment.SocialButtonsListener {

    ProgressLayout progressLayout;

    EditText emailEditText;

    EditText passwordEditText;

    TextView forgotPasswordTextView;

    /**
     * Put into the email field when the view is created; null leaves the field empty.
     */
    public String initialEmail;

    /**
     * Builds the fragment through LoginFragmentBuilder, passing initialEmail as its argument.
     */
    public static LoginFragment newInstance(String initialEmail) {
        return new LoginFragmentBuilder()
                .initialEmail(initialEmail)
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a fresh start: after recreation the child fragment manager restores the
        // existing SocialButtonsFragment, and adding it again would stack a second one in the
        // container.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.social_buttons_container, new SocialButtonsFragment())
                    .commit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailEditText.setText(initialEmail);

        // Passes onForgotPasswordClick as the action for the forgot-password question shown in
        // forgotPasswordTextView.
        Utils.clickify(forgotPasswordTextView,
                getString(R.string.forgot_password_question),
                this::onForgotPasswordClick);

        // Must set the below lines of code in order for it to render dots instead of plain text
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Starts ModalActivity with an intent built to host the first reset-password step.
     */
    final void onForgotPasswordClick() {
        startActivity(ModalActivity.intent(getBaseActivity(), ResetPasswordStep1Fragment.newInstance()));
    }

    /**
     * Checks the fields in order and stops at the first empty one, setting its error and focus.
     * For example, email "a@b" with an empty password shows only the password error.
     * TextUtils.isEmpty checks length only, so a whitespace-only value passes and is sent as is.
     */
    protected void attemptLogin(){

        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        if (TextUtils.isEmpty(email)) {
            emailEditText.setError(getString(R.string.please_enter_your_email_here));
            emailEditText.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.please_enter_your_password_here));
            passwordEditText.requestFocus();
        } else {
            super.login(email, password);
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.log_in);
    }

    /**
     * Both state hooks are declared by the base class and rely on progressLayout being injected.
     */
    @Override
    protected void showProgress() {
        progressLayout.switchState(ProgressLayout.State.PROGRESS);
    }

    @Override
    protected void showContent() {
        progressLayout.switchState(ProgressLayout.State.CONTENT);
    }

    /**
     * Receives a SocialNetwork platform constant from the social buttons holder and hands it
     * unchanged to the inherited loginWithSocialNetwork.
     */
    @Override
    public void onSocialButtonClicked(int socialPlatform) {
        loginWithSocialNetwork(socialPlatform);
    }
}
