/*
 * Base fragment that wires dependency injection, argument injection, layout inflation with
 * ButterKnife view binding, and RxJava subscriptions tied to three lifecycle points. Subclasses
 * name a layout and register subscriptions with the helper that matches how long each should live.
 * onPause, onDestroyView and onDestroy each unsubscribe their own set. The fragment must be hosted
 * by a BaseActivity.
 */
package com.brivivel.android.app.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.activities.base.BaseActivity;
import com.brivivel.android.app.utils.Injectable;

import butterknife.ButterKnife;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseAppFragment extends Fragment {
    private final CompositeSubscription mDestroySubscriptions = new CompositeSubscription();
    private final CompositeSubscription mDestroyViewSubscriptions = new CompositeSubscription();
    private final CompositeSubscription mPauseSubscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (this instanceof Injectable) {
            // Runs before Args.inject and super.onCreate. By the time a subclass's onCreate
            // continues after calling super, injected fields and arguments are already set.
            getBaseActivity().getObjectGraph().inject(this);
        }
        Args.inject(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Three-level chain: a subclass may override any one of these levels. The default of 0 from
     * getLayoutId means the fragment has no view.
     */
    protected int getLayoutResource() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutResource();
        if (layout == 0) {
            // Returning null leaves the fragment without a view, and ButterKnife is skipped.
            return null;
        }
        View view = inflater.inflate(layout, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onPause() {
        // clear unsubscribes but keeps the set open, so subscriptions added in the next onResume
        // are tracked again.
        mPauseSubscriptions.clear();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mDestroyViewSubscriptions.clear();
        // Drops bound view references after the view is torn down, so they do not outlive it.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDestroySubscriptions.clear();
        super.onDestroy();
    }

    /**
     * Default null title; subclasses supply their own.
     */
    public String getTitle(Context context) {
        return null;
    }

    public boolean isNotificationMenuVisible() {
        return false;
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity, and returns null when the
        // fragment is not attached.
        return (BaseActivity) getActivity();
    }

    protected Subscription unsubscribeOnDestroy(Subscription subscription) {
        mDestroySubscriptions.add(subscription);
        return subscription;
    }

    protected Subscription addSubscription(Subscription subscription) {
        // Alias of unsubscribeOnDestroy. The subscription lives until onDestroy.
        return unsubscribeOnDestroy(subscription);
    }

    protected Subscription unsubscribeOnDestroyView(Subscription subscription) {
        mDestroyViewSubscriptions.add(subscription);
        return subscription;
    }

    protected Subscription addViewSubscription(Subscription subscription) {
        // Alias of unsubscribeOnDestroyView, for subscriptions that touch views.
        return unsubscribeOnDestroyView(subscription);
    }

    protected Subscription unsubscribeOnPause(Subscription subscription) {
        mPauseSubscriptions.add(subscription);
        return subscription;
    }

    protected Subscription addResumedSubscription(Subscription subscription) {
        // Alias of unsubscribeOnPause, for work that should run only while resumed.
        return unsubscribeOnPause(subscription);
    }
}
