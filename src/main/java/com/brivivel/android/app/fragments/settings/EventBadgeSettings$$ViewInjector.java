/*
 * Binds the required progress_layout view from the inflated source into the target's
 * progressLayout field, failing if that view is absent, and clears the field again on reset.
 */
package com.brivivel.android.app.fragments.settings;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class EventBadgeSettings$$ViewInjector<T extends EventBadgeSettings> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.progressLayout = finder.castView(finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"),
                R.id.progress_layout, "field 'mProgressLayout'");
    }

    @Override
    public void reset(T target) {
        target.progressLayout = null;
    }
}
