/*
 * Shows the about-this-app screen: the app id, a fixed version label and three actions. The
 * request-a-demo action swaps the content for RequestADemoFragment through the base activity. The
 * email and call actions hand off to other apps by intent and show an alert when no app can take
 * them. Views are bound in onCreateView, so onViewCreated can already use appIdView.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.activities.base.BaseActivity;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.Utils;
import com.kitapps.android.builder.retailatgoogle.R;

public class PoweredByBrivivelFragment extends BaseFragment {

    protected View requestADemoButton;
    protected View contactUsEmailContainer;
    protected View contactUsCallContainer;

    TextView appIdView;

    public static PoweredByBrivivelFragment newInstance() {
        return new PoweredByBrivivelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_powered_by_brivivel, container, false);
        // Must run before the view is returned, because onViewCreated writes into appIdView.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final BaseActivity baseActivity = getBaseActivity();
        // Builds text of the form "App ID: <appId>   Version: <label>" from the host activity's
        // appId; the version part is a fixed literal, not read from the package.
        String version = String.format("App ID: %s   Version: %s", baseActivity.appId, "v2.6.3.7");
        appIdView.setText(version);
    }

    public void onRequestADemoClick() {
        // switchContent of the base activity places a new RequestADemoFragment; the meaning of the
        // Source and the two boolean arguments lies with that method.
        getBaseActivity().switchContent(RequestADemoFragment.newInstance(), Source.FRAGMENT, false, true);
    }

    public void onContactUsViaEmailClick() {
        // Do not set flag like intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type asks for email apps, and the chooser lets the user pick one each
        // time instead of using a default.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
        // If no activity can handle the intent, startActivity throws ActivityNotFoundException,
        // which is turned into an alert instead of a crash.
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
        }
        catch (android.content.ActivityNotFoundException ex) {
            Utils.showAlert(getActivity(), getString(R.string.there_are_no_email_client_installed));
        }
    }

    public void onContactUsViaCallClick() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1-800-555-0100"));
        try {
            startActivity(intent);
        }
        catch(android.content.ActivityNotFoundException ex) {
            Utils.showAlert(getActivity(), getString(R.string.cant_find_app_to_call));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.about_this_app);
    }
}
