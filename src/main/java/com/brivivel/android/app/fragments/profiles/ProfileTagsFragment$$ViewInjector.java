/*
 * Binds the location and bio text views, the tag flow layout and the address layout of
 * ProfileTagsFragment from a source view, and reset nulls them again. The fragment's calls to
 * ButterKnife.inject in onCreateView and ButterKnife.reset in onDestroyView arrive here.
 */
package com.brivivel.android.app.fragments.profiles;

import android.view.View;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class ProfileTagsFragment$$ViewInjector<T extends com.brivivel.android.app.fragments.profiles.ProfileTagsFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // All four ids are required. A missing or mistyped view fails injection with the quoted
        // field description.
        View view;
        view = finder.findRequiredView(source, R.id.location_text_view, "field 'mLocationTextView'");
        target.locationTextView = finder.castView(view, R.id.location_text_view, "field 'mLocationTextView'");
        view = finder.findRequiredView(source, R.id.bio_text_view, "field 'mBioTextView'");
        target.bioTextView = finder.castView(view, R.id.bio_text_view, "field 'mBioTextView'");
        view = finder.findRequiredView(source, R.id.tags_layout, "field 'mTagsLayout'");
        target.tagsLayout = finder.castView(view, R.id.tags_layout, "field 'mTagsLayout'");
        view = finder.findRequiredView(source, R.id.address_layout, "field 'mAddressLayout'");
        target.addressLayout = finder.castView(view, R.id.address_layout, "field 'mAddressLayout'");
    }

    @Override
    public void reset(T target) {
        target.locationTextView = null;
        target.bioTextView = null;
        target.tagsLayout = null;
        target.addressLayout = null;
    }
}
