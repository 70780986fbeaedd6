/*
 * Edits the user's badge: name, position, company, bio, address and photo. loadBadge either finds
 * an existing badge by the "badgeId" argument in the facade's stream of own badges or builds a new
 * one from the "data" ProfileDataBundle, and bindBadge fills the fields from it. The photo comes
 * from a headless ImagePickFragment child whose result returns through onImageReceived. A parent
 * checks isBadgeLoaded and then calls saveBadge, which sends a badge built from the fields through
 * SocialProvider. mBadge and mIcon outlive the view, while view references and subscriptions are
 * dropped in onDestroyView.
 */
package com.brivivel.android.app.fragments.settings;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidsocialnetworks.lib.SocialNetworkManager;
import com.brivivel.android.app.activities.base.BaseActivity;
import com.brivivel.android.app.fragments.ImagePickFragment;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.kitapps.android.builder.retailatgoogle.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

public class BadgePanelFragment extends Fragment implements ImagePickFragment.ImagePickerReceiver {
    private static final String IMAGE_PICK_TAG = "image_pick";

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @Inject
    SocialProvider mSocialProvider;

    public EditText nameField;
    private EditText mPositionField;
    private EditText mCompanyField;
    private EditText mBioField;
    private EditText mAddressField;
    private ImageView mPhotoImageView;

    private Badge mBadge;
    private String mIcon;
    private Profile mProfile;
    private SocialNetworkManager mSocialNetworkManager;
    /**
     * Holds the subscriptions tied to the current view; onDestroyView clears it rather than
     * unsubscribing it, so it can take new ones when a view is created again.
     */
    private final CompositeSubscription mViewSubscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).getObjectGraph().inject(this);
        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);
        // The picker has no container and is restored with the other children after recreation, so
        // it is added only on a fresh start.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(new ImagePickFragment(), IMAGE_PICK_TAG)
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_badge_panel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameField = view.findViewById(R.id.name_edit_text);
        mPositionField = view.findViewById(R.id.position_edit_text);
        mCompanyField = view.findViewById(R.id.company_edit_text);
        mBioField = view.findViewById(R.id.bio_edit_text);
        mAddressField = view.findViewById(R.id.address_edit_text);
        mPhotoImageView = view.findViewById(R.id.photo_image_view);
        mPhotoImageView.setOnClickListener(v -> requestImage());

        // Keeps the latest profile for requestImage; an error resets it to null, which turns off
        // social image sources.
        mViewSubscriptions.add(mReactiveDataFacade.getProfileUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> mProfile = profile, error -> mProfile = null));

        // A badge kept from an earlier view is not loaded again; only the photo is redrawn, and
        // the text fields are not filled here.
        if (mBadge != null) {
            showPhoto();
        } else {
            loadBadge();
        }
    }

    private void loadBadge() {
        String badgeId = getArguments().getString("badgeId");
        // No id means a new badge: its id stays null, and name, position and company come from the
        // optional "data" parcel, whose email is not used.
        if (badgeId == null) {
            ProfileDataBundle data = getArguments().getParcelable("data");
            Badge badge = new Badge();
            badge.attrs = new BadgeAttributes();
            if (data != null) {
                badge.attrs.name = data.name;
                badge.attrs.position = data.position;
                badge.attrs.company = data.company;
            }
            bindBadge(badge);
        } else {
            // Waits for the first list of own badges that contains the id; load errors are shown
            // to the user.
            mViewSubscriptions.add(mReactiveDataFacade.getMyBadgesUpdates()
                    .map(badges -> findBadge(badges, badgeId))
                    .filter(badge -> badge != null)
                    .first()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::bindBadge, error -> Utils.userError(getActivity(), error,
                            getString(R.string.couldnt_proceed_now_error_message), "can not load badge")));
        }
    }

    /**
     * Linear search; because the comparison is badgeId.equals(badge.id), badges with a null id
     * never match, and no match gives null.
     */
    static Badge findBadge(List<Badge> badges, String badgeId) {
        for (Badge badge : badges) {
            if (badgeId.equals(badge.id)) {
                return badge;
            }
        }
        return null;
    }

    final void bindBadge(Badge badge) {
        // Guarantees that attrs exists, since this method and saveBadge read mBadge.attrs fields
        // directly.
        if (badge.attrs == null) {
            badge.attrs = new BadgeAttributes();
        }
        mBadge = badge;
        // The icon is copied out, so picking a new image changes mIcon without touching the loaded
        // badge until saveBadge.
        mIcon = badge.attrs.icon;
        nameField.setText(badge.attrs.name);
        mPositionField.setText(badge.attrs.position);
        mCompanyField.setText(badge.attrs.company);
        mBioField.setText(badge.attrs.bio);
        mAddressField.setText(badge.attrs.address);
        showPhoto();
    }

    private void showPhoto() {
        if (!TextUtils.isEmpty(mIcon)) {
            Picasso.with(getActivity())
                    .load(mIcon)
                    .placeholder(R.drawable.ic_profile_icon_placeholder)
                    .error(R.drawable.ic_profile_icon_placeholder)
                    .fit()
                    .into(mPhotoImageView);
        } else {
            // Cancelling any pending load keeps a late result from replacing the placeholder.
            Picasso.with(getActivity()).cancelRequest(mPhotoImageView);
            mPhotoImageView.setImageResource(R.drawable.ic_profile_icon_placeholder);
        }
    }

    final void requestImage() {
        ImagePickFragment imagePicker =
                (ImagePickFragment) getChildFragmentManager().findFragmentByTag(IMAGE_PICK_TAG);
        // Nothing happens if the picker is not found. Social sources are offered only when a
        // profile with social data is known; otherwise both arguments are null.
        if (imagePicker != null) {
            boolean withSocial = mProfile != null && mProfile.social != null;
            imagePicker.requestImage(withSocial ? mProfile : null,
                    withSocial ? mSocialNetworkManager : null, getActivity());
        }
    }

    @Override
    public void onImageReceived(Uri uri) {
        // A null uri clears the icon, so the placeholder is shown.
        mIcon = uri != null ? uri.toString() : null;
        // The result can arrive while no view exists; mIcon is still kept and is drawn by
        // showPhoto when a view is created for an already loaded badge.
        if (mPhotoImageView != null) {
            showPhoto();
        }
    }

    @Override
    public void onImagePickError(Throwable error) {
        Timber.d("no image picked: %s", error.getMessage());
    }

    public boolean isBadgeLoaded() {
        return mBadge != null;
    }

    /**
     * Needs a loaded badge, since it reads mBadge. A fresh Badge is built from the fields, keeping
     * the id, tags and messagingDisabled of the loaded badge because this panel has no inputs for
     * them.
     */
    public Observable<String[]> saveBadge() {
        Badge badge = new Badge();
        badge.id = mBadge.id;
        badge.attrs = new BadgeAttributes();
        badge.attrs.name = nameField.getText().toString();
        badge.attrs.position = mPositionField.getText().toString();
        badge.attrs.company = mCompanyField.getText().toString();
        badge.attrs.bio = mBioField.getText().toString();
        badge.attrs.address = mAddressField.getText().toString();
        badge.attrs.icon = mIcon;
        badge.attrs.tags = mBadge.attrs.tags;
        badge.attrs.messagingDisabled = mBadge.attrs.messagingDisabled;

        // The returned id is written into mBadge, so a new badge saved once sends that id instead
        // of null on the next save; callers receive the id as a one-element array.
        return mSocialProvider.badgeSave(badge)
                .doOnNext(saved -> mBadge.id = saved.id)
                .map(saved -> new String[] { saved.id });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewSubscriptions.clear();
        // Null references mark that no view exists, which onImageReceived checks before drawing.
        nameField = null;
        mPositionField = null;
        mCompanyField = null;
        mBioField = null;
        mAddressField = null;
        mPhotoImageView = null;
    }
}
