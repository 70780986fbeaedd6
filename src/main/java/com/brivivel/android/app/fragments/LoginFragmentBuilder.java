/*
 * Fluent builder for a LoginFragment with an optional initial email, paired with injectArguments,
 * which Args.inject calls to copy that email into the fragment.
 */
package com.brivivel.android.app.fragments;

import android.os.Bundle;

public final class LoginFragmentBuilder {
    private static final String INITIAL_EMAIL = "initialEmail";

    /**
     * Built fragments receive this Bundle itself, not a copy.
     */
    private final Bundle mArguments = new Bundle();

    public LoginFragmentBuilder initialEmail(String initialEmail) {
        mArguments.putString(INITIAL_EMAIL, initialEmail);
        return this;
    }

    public LoginFragment build() {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    public static void injectArguments(LoginFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args != null) {
            // Null when initialEmail was never called on the builder.
            fragment.initialEmail = args.getString(INITIAL_EMAIL);
        }
    }
}
