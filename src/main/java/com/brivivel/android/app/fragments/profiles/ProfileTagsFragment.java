/*
 * Shows the second profile page: an attendee's address, bio and clickable tags. onCreateView
 * injects the views and onDestroyView resets them. Between those calls, onViewCreated subscribes
 * to the parent host's attendee stream and rebinds the page on the main thread for each emission.
 * Tapping a tag reports the search and switches to an attendee list filtered by that tag. Callers
 * can use canShowFragment to skip the page when there is nothing to show.
 */
package com.brivivel.android.app.fragments.profiles;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.guide.filter.AttendeeFilteredListFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.profile.tags.BadgeTag;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ProfileTagsFragment extends BaseAppFragment implements Injectable {

    TextView locationTextView;

    TextView bioTextView;

    FlowLayout tagsLayout;

    LinearLayout addressLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_profile_header_page_tags;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast is unchecked, so the parent fragment must implement AttendeeProfileHost.
        AttendeeProfileHost host = (AttendeeProfileHost) getParentFragment();
        Observable<Attendee> attendeeObservable = host.getAttendeeObservable();
        // The created view is passed along because bindAttendee needs its context to inflate the
        // tag views.
        addSubscription(attendeeObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attendee -> bindAttendee(view, attendee), ProfileTagsFragment::logLoadError));
    }

    final void bindAttendee(View view, Attendee attendee) {
        BadgeAttributes attrs = attendee.badge.attrs;

        Utils.setValueOrHide(attrs.bio, bioTextView);
        String address = attrs.address;
        // The address row is hidden when the address is null or empty. Its text is only set when
        // an address exists, so a hidden row keeps whatever text it had before.
        addressLayout.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(address)) {
            locationTextView.setText(address);
        }

        List<BadgeTag> tags = attrs.tags;
        // Old tag views are removed first, so a new emission replaces the tags rather than
        // appending to them. A null tag list leaves the layout empty.
        tagsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(view.getContext());

        if (tags != null) {
            // Order tags by the time they were added
            Collections.sort(tags, Utils.compareBy(ProfileTagsFragment::getTagAddedAt));

            for (BadgeTag tag : tags) {
                // Inflating with attachToRoot set to false still gives the view layout params from
                // tagsLayout, and addView below attaches it. The tag layout's first child must be
                // the TextView, because the next line casts it.
                LinearLayout layout = (LinearLayout) inflater.inflate(
                        R.layout.view_badge_tag, tagsLayout, false
                );
                TextView textView = (TextView) layout.getChildAt(0);
                textView.setText(tag.name);
                textView.setOnClickListener(v -> openTagSearch(tag, v));

                tagsLayout.addView(layout);
            }
        }
    }

    static Date getTagAddedAt(BadgeTag tag) {
        return tag.addedAt;
    }

    final void openTagSearch(BadgeTag tag, View view) {
        // The tag id is reported through the Keen helper before the filtered attendee list
        // replaces the current content.
        getBaseActivity().getKeenHelper().reportTagSearch(tag.id);
        getBaseActivity().switchContent(AttendeeFilteredListFragment.newInstance(tag.id));
    }

    static void logLoadError(Throwable error) {
        Timber.e(error, "can not load attendee");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Returns true when at least one of these is present: a non-empty address, a non-empty bio, or
     * a non-empty tag list. For example, an attendee with an empty address, a null bio and an
     * empty tag list gives false.
     */
    public static boolean canShowFragment(Attendee attendee) {
        BadgeAttributes attrs = attendee.badge.attrs;

        return !TextUtils.isEmpty(attrs.address)
                || !TextUtils.isEmpty(attrs.bio)
                || (attrs.tags != null && !attrs.tags.isEmpty());
    }
}
