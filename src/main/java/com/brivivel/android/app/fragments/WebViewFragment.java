/*
 * Shows either a web page or an inline HTML string in a WebView, with the title and the content
 * passed as fragment arguments. The methods expect the arguments set by newInstance.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.kitapps.android.builder.retailatgoogle.R;

public class WebViewFragment extends BaseAppFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_IS_URL = "isUrl";

    public static WebViewFragment newInstance(String title, String content, boolean isUrl) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putBoolean(ARG_IS_URL, isUrl);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = view.findViewById(R.id.web_view);
        String content = getArguments().getString(ARG_CONTENT);
        // With isUrl true the content is loaded as an address. Otherwise it is rendered as HTML
        // with no base URL, in UTF-8.
        if (getArguments().getBoolean(ARG_IS_URL)) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    @Override
    public String getTitle(Context context) {
        // Read from the arguments on every call, not cached.
        return getArguments().getString(ARG_TITLE);
    }
}
