/*
 * Hosts an attendee's profile screen: an information page that is always present and a tags page
 * shown only when the attendee qualifies. Child pages reach the data through the
 * AttendeeProfileHost methods, which narrow the facade's stream of all attendees to the one whose
 * id equals attendeeId. While its view exists, the fragment adds or removes the tags page on every
 * update.
 */
package com.brivivel.android.app.fragments.profiles;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;
import com.kitapps.android.builder.retailatgoogle.R;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class AttendeeProfileFragment extends BaseAppFragment implements Injectable, AttendeeProfileHost {
    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    String attendeeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Children are restored by the child fragment manager after recreation, so adding only on
        // a fresh start avoids a second information page.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.profile_info_container, new ProfileInformationFragment())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attendee_profile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addViewSubscription(getAttendeeObservable()
                .subscribe(this::showTagsPageIfAny, error -> Timber.e(error, "can not load attendee")));
    }

    final void showTagsPageIfAny(Attendee attendee) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Committing a transaction after state has been saved throws, so an update arriving then
        // is dropped and the next update checks again.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        Fragment tagsPage = fragmentManager.findFragmentById(R.id.profile_tags_container);
        boolean canShow = ProfileTagsFragment.canShowFragment(attendee);
        // These branches keep at most one tags page: it is added when allowed and absent, and
        // removed when no longer allowed but present; otherwise nothing changes.
        if (canShow && tagsPage == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.profile_tags_container, new ProfileTagsFragment())
                    .commit();
        } else if (!canShow && tagsPage != null) {
            fragmentManager.beginTransaction()
                    .remove(tagsPage)
                    .commit();
        }
    }

    @Override
    public Observable<Attendee> getAttendeeObservable() {
        // Each emitted list is scanned for the matching id; lists without it map to null and are
        // filtered out, so subscribers see only updates that contain this attendee.
        return mReactiveDataFacade.getAttendeeAllUpdates()
                .map(attendees -> {
                    for (Attendee attendee : attendees) {
                        if (attendee.id.equals(attendeeId)) {
                            return attendee;
                        }
                    }
                    return null;
                })
                .filter(attendee -> attendee != null)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> isMe() {
        // startWith gives subscribers an immediate false, errors become false, and
        // distinctUntilChanged drops repeats, so a source emitting null and then this attendee
        // yields false, true.
        return mReactiveDataFacade.getMyAttendeeUpdates()
                .map(myAttendee -> myAttendee != null && attendeeId.equals(myAttendee.id))
                .onErrorReturn(error -> false)
                .startWith(false)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.attendee_profile);
    }
}
