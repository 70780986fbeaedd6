/*
 * Binds the five views of ProfileInformationFragment from a source view: inject looks up each id
 * and casts it into the matching field of the target, and reset sets those same fields back to
 * null. Nothing in the fragment should read these fields before inject has run or after reset.
 */
package com.brivivel.android.app.fragments.profiles;

import android.view.View;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class ProfileInformationFragment$$ViewInjector<T extends com.brivivel.android.app.fragments.profiles.ProfileInformationFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is required. If the layout lacks one of these ids, or the view has the wrong
        // type, injection fails with the quoted field description instead of leaving the field
        // null.
        View view;
        view = finder.findRequiredView(source, R.id.photo_image_view, "field 'mPhotoImageView'");
        target.photoImageView = finder.castView(view, R.id.photo_image_view, "field 'mPhotoImageView'");
        view = finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
        target.nameTextView = finder.castView(view, R.id.name_text_view, "field 'mNameTextView'");
        view = finder.findRequiredView(source, R.id.position_text_view, "field 'mPositionTextView'");
        target.positionTextView = finder.castView(view, R.id.position_text_view, "field 'mPositionTextView'");
        view = finder.findRequiredView(source, R.id.company_text_view, "field 'mCompanyTextView'");
        target.companyTextView = finder.castView(view, R.id.company_text_view, "field 'mCompanyTextView'");
        view = finder.findRequiredView(source, R.id.message_text_view, "field 'mMessageTextView'");
        target.messageTextView = finder.castView(view, R.id.message_text_view, "field 'mMessageTextView'");
    }

    @Override
    public void reset(T target) {
        // Clears the same five fields that inject writes, so the fragment keeps no view references
        // once reset runs.
        target.photoImageView = null;
        target.nameTextView = null;
        target.positionTextView = null;
        target.companyTextView = null;
        target.messageTextView = null;
    }
}
