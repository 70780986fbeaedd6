/*
 * Lets the user pick an image from the camera, the gallery, or the avatar of one of a profile's
 * linked social networks. The resulting Uri or error is reported to the parent fragment, which
 * must implement ImagePickerReceiver. requestImage shows a source dialog. Camera and gallery use
 * startActivityForResult and come back in onActivityResult, where a gallery pick is checked with
 * isURICorrect and then sent to PhotoActivity for cropping; the cropped image returns as a
 * take-photo result. Social picks log in, fetch the person and pass the avatar Uri to uriObserver.
 * mPhotoPath is kept across recreation through the saved state.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Pair;

import com.androidsocialnetworks.lib.SocialNetwork;
import com.androidsocialnetworks.lib.SocialNetworkManager;
import com.brivivel.android.app.activities.PhotoActivity;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.kitapps.android.builder.retailatgoogle.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ImagePickFragment extends Fragment {

    public static final String PHOTO_PATH = "photo_path";
    /**
     * Both codes must stay below 128, because onActivityResult compares only the low 7 bits of
     * requestCode.
     */
    public static final int IMAGE_PICK_REQUEST = 62;
    public static final int TAKE_PHOTO_REQUEST = 63;

    /**
     * When non-null at a gallery result, this path takes precedence over the Uri returned in data.
     * The gallery branch and every cancellation reset it to null.
     */
    private String mPhotoPath;

    public interface ImagePickerReceiver {
        public void onImageReceived(Uri uri);
        public void onImagePickError(Throwable error);
    }

    /**
     * Receives the social-network avatar Uri, or any error from the login or person request, and
     * passes it to the parent fragment.
     */
    private Observer<Uri> uriObserver = new Observer<Uri>() {
        @Override
        public void onCompleted() { }

        @Override
        public void onError(Throwable e) {
            Timber.e(e, "uri: onError");
            getReceiver().onImagePickError(e);
        }

        @Override
        public void onNext(Uri uri) {
            Timber.d("uri: onNext: %s", uri);
            getReceiver().onImageReceived(uri);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a fragment recreated while another activity is open still sees the same
        // path in onActivityResult.
        outState.putString(PHOTO_PATH, mPhotoPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is restored only on recreation; a first start leaves it null.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(PHOTO_PATH, null);
        }
    }

    public void requestImage(Context context) {
        requestImage(null, null, context);
    }

    public void requestImage(Profile profile, SocialNetworkManager networkManager, Context context) {
        showImagePickDialog(context, profile, networkManager);
    }

    /**
     * Displays the image source dialog (camera, gallery).
     * If fromWhom and networkManager are not null, the profile's social networks
     * are offered as additional sources.
     */
    protected void showImagePickDialog(final Context context, Profile fromWhom, final SocialNetworkManager networkManager) {
        // Dialog positions are fixed: 0 is camera, 1 is gallery, and social networks follow from 2
        // in key-set order.
        List<Pair<String, Integer>> entries = new ArrayList<>();
        entries.add(Pair.create(context.getString(R.string.camera), android.R.drawable.ic_menu_camera));
        entries.add(Pair.create(context.getString(R.string.gallery), android.R.drawable.ic_menu_gallery));

        final SparseArrayCompat<String> social = new SparseArrayCompat<>();

        if (fromWhom != null && networkManager != null) {
            for (String socialSource : fromWhom.social.keySet()) {
                String socialSourceId = fromWhom.social.get(socialSource);

                // The "brivivel" key and networks without an id are never offered.
                if (!socialSource.equals("brivivel") && !TextUtils.isEmpty(socialSourceId)) {
                    entries.add(Pair.create(
                            Utils.getSocialNetworkName(socialSource, context),
                            Utils.getSocialNetworkIconResource(socialSource)));
                    // Maps the dialog position just added to its network key. For example, with
                    // two usable networks, positions 2 and 3 map to their keys.
                    social.put(entries.size() - 1, socialSource);
                }
            }
        }

        // Cancelling the dialog, for example with the back button, reports a "Canceled" error to
        // the receiver.
        new AlertDialog.Builder(context)
                .setAdapter(new ArrayAdapterWithIcon(context, entries),
                        (dialog, which) -> {
                            // The which value is the dialog position, so 0 and 1 are camera and
                            // gallery, and every higher value is looked up in social.
                            if (which == 0) {
                                startActivityForResult(new Intent(getActivity(), PhotoActivity.class),
                                        TAKE_PHOTO_REQUEST);
                            } else if (which == 1) {
                                Intent pickIntent = new Intent();
                                mPhotoPath = null;
                                pickIntent.putExtra("outputX", 2048);
                                pickIntent.putExtra("outputY", 2048);
                                pickIntent.setType("image/*");
                                pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                                Intent getImageIntent = Intent.createChooser(
                                        pickIntent,
                                        context.getString(R.string.select_picture));
                                startActivityForResult(getImageIntent, IMAGE_PICK_REQUEST);
                            } else {
                                // The key must match a constant of the app's SocialNetwork enum,
                                // otherwise valueOf throws IllegalArgumentException.
                                SocialNetwork selectedSocialNetwork = Utils.getSocialNetworkByBrivivelSn(
                                        networkManager, com.brivivel.android.app.model.SocialNetwork.valueOf(social.get(which)));
                                // Log in first, then request the person, map its avatar URL to a
                                // Uri, and deliver the result on the main thread. A failure at any
                                // step ends in uriObserver.onError.
                                SocialManagerUtils.loginObservable(selectedSocialNetwork)
                                        .flatMap(integer -> SocialManagerUtils
                                                .requestPersonObservable(selectedSocialNetwork))
                                        .map(socialPerson -> Utils.nullSafe(() -> Uri.parse(socialPerson.avatarURL)))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(uriObserver);
                            }
                        })
                .setOnCancelListener(dialogInterface -> getReceiver().onImagePickError(new RuntimeException("Canceled")))
                .setTitle(R.string.get_image_from_)
                .create()
                .show();
    }

    /**
     * Throws ClassCastException if the parent fragment does not implement ImagePickerReceiver, and
     * returns null when there is no parent.
     */
    final ImagePickerReceiver getReceiver() {
        return (ImagePickerReceiver) getParentFragment();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult");
        // Only the low 7 bits are compared, so extra bits set in higher positions of requestCode
        // do not stop the match.
        if ((requestCode & 0x7f) == TAKE_PHOTO_REQUEST || (requestCode & 0x7f) == IMAGE_PICK_REQUEST) {
            // This branch takes every take-photo result and any non-OK gallery result. For
            // example, a cancelled gallery pick reports "Canceled", and an OK photo delivers a
            // file Uri.
            if ((requestCode & 0x7f) == TAKE_PHOTO_REQUEST || resultCode != Activity.RESULT_OK) {
                if (resultCode == Activity.RESULT_OK) {
                    // PhotoActivity returns the image file path under this extra, both for a
                    // camera capture and for a crop.
                    Uri uri = Uri.fromFile(new File(data.getStringExtra("PhotoActivity.RESULT_IMAGE_PATH")));
                    getReceiver().onImageReceived(uri);
                } else {
                    mPhotoPath = null;
                    getReceiver().onImagePickError(new RuntimeException("Canceled"));
                }
            } else if ((requestCode & 0x7f) == IMAGE_PICK_REQUEST) {
                Uri uri;
                if (mPhotoPath != null) {
                    uri = Uri.fromFile(new File(mPhotoPath));
                } else {
                    uri = data.getData();
                }
                // A null Uri or path ends the flow without notifying the receiver.
                if (uri != null && uri.getPath() != null) {
                    boolean isUriCorrect = isURICorrect(uri, getActivity());
                    Timber.d("isUriCorrect: " + isUriCorrect);
                    if (!isUriCorrect) {
                        // A file that does not decode as an image gets an alert, and the receiver
                        // is not notified.
                        Utils.showAlert(getActivity(), getString(R.string.alert), getString(R.string.alert_incorrect_file_type));
                    } else {
                        Intent startActivityIntent = new Intent(getActivity(), PhotoActivity.class);
                        startActivityIntent.putExtra("PhotoActivity.PARAM_CROP", true);
                        startActivityIntent.putExtra("PhotoActivity.PARAM_CROP_URI", uri);
                        // The crop request reuses TAKE_PHOTO_REQUEST, so the cropped image comes
                        // back through the take-photo branch above.
                        startActivityForResult(startActivityIntent, TAKE_PHOTO_REQUEST);
                    }
                }
            }
        }
    }

    public static boolean isURICorrect(Uri uri, Context context) {
        boolean isContentCorrect = false;
        if (uri != null) {
            Drawable d;
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                try {
                    ContentResolver cr = context.getContentResolver();
                    InputStream inputStream = cr.openInputStream(uri);
                    d = Drawable.createFromStream(inputStream, null);
                    inputStream.close();
                } catch (Exception e) {
                    d = null;
                }
            } else {
                d = Drawable.createFromPath(uri.getPath());
            }
            if (d != null) {
                isContentCorrect = true;
            }
        }
        return isContentCorrect;
    }
}
