/*
 * Binds the recycler view and the empty-state view of MyScheduleFragment from a source view, and
 * reset clears both fields.
 */
package com.brivivel.android.app.fragments.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class MyScheduleFragment$$ViewInjector<T extends com.brivivel.android.app.fragments.schedule.MyScheduleFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        // emptyView is a plain View, so it is stored without the cast step the recycler view
        // needs.
        target.emptyView = finder.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    }

    @Override
    public void reset(T target) {
        target.recyclerView = null;
        target.emptyView = null;
    }
}
