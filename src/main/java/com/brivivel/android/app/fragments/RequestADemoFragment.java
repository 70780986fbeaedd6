/*
 * Collects a name, email and phone number and sends them as a demo request through the injected
 * mHoustonProvider. onSubmitClick checks the network and the inputs, then shows progress, hides
 * the form and subscribes to the request. onRequestADemoResult receives the Boolean on the main
 * thread and shows either the success view or the form again with an alert. The view fields are
 * filled by the injector, so both methods need the view to be bound.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.kitapps.android.builder.retailatgoogle.R;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class RequestADemoFragment extends BaseAppFragment implements Injectable {

    protected View formContainer;
    protected View successContainer;
    protected ProgressLayout progressLayout;

    protected View submitButton;
    protected TextView nameEditText;
    protected TextView emailEditText;
    protected TextView phoneEditText;

    @Inject
    HoustonProvider mHoustonProvider;

    public static RequestADemoFragment newInstance() {
        return new RequestADemoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_request_a_demo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onSubmitClick() {
        // The network check comes first, so with no connection no field error is shown, even for
        // empty input.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showAlert(getActivity(), getString(R.string.alert), getString(R.string.no_internet_connection));
        }
        else {
            String name = nameEditText.getText().toString();
            String email = emailEditText.getText().toString();
            String phone = phoneEditText.getText().toString();

            // Trimmed for the checks only: a name of two spaces fails here, but the untrimmed
            // values are what get sent.
            if (TextUtils.isEmpty(name.trim())) {
                nameEditText.setError(getString(R.string.please_enter_your_name));
                nameEditText.requestFocus();
            }
            else if (TextUtils.isEmpty(email.trim())) {
                emailEditText.setError(getString(R.string.please_enter_email));
                emailEditText.requestFocus();
            }
            else if (!email.contains("@")) {
                emailEditText.setError(getString(R.string.please_enter_valid_email));
                emailEditText.requestFocus();
            }
            else {
                // Progress is shown and the form hidden before subscribing, so the form can't be
                // submitted again while the request runs.
                progressLayout.switchState(ProgressLayout.State.PROGRESS);
                formContainer.setVisibility(View.GONE);
                // Phone is sent as entered, even when empty, and the third argument is always an
                // empty string. observeOn moves the result to the main thread, because
                // onRequestADemoResult changes view visibility.
                addSubscription(mHoustonProvider.requestADemo(name, email, "", phone)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onRequestADemoResult));
            }
        }
    }

    /**
     * On failure the form comes back with the user's input kept, so they can submit again after
     * the alert.
     */
    final void onRequestADemoResult(Boolean success) {
        if(success){
            progressLayout.switchState(ProgressLayout.State.CONTENT);
            formContainer.setVisibility(View.GONE);
            successContainer.setVisibility(View.VISIBLE);
        } else{
            Utils.showAlert(getActivity(), getString(R.string.error));
            progressLayout.switchState(ProgressLayout.State.CONTENT);
            formContainer.setVisibility(View.VISIBLE);
            successContainer.setVisibility(View.GONE);
        }

        // Hide keyboard
        View view = getActivity().getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the step is
        // skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.request_a_demo);
    }
}
