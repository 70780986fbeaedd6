/*
 * Shows the header page of an attendee profile: photo, name, position, company and a message
 * action that opens a chat. The parent fragment supplies the attendee stream and the isMe flag
 * through AttendeeProfileHost. onViewCreated binds each attendee on the main thread, hides the
 * message view on the user's own profile, and turns clicks on that view into a chain:
 * onMessageClicked, then openChatWithAttendee, then createChatFragment, then showChat. Every
 * subscription is registered through addSubscription.
 */
package com.brivivel.android.app.fragments.profiles;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.fragments.ChatFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.kitapps.android.builder.retailatgoogle.R;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.view.OnClickEvent;
import rx.android.view.ViewActions;
import rx.android.view.ViewObservable;

import timber.log.Timber;

public class ProfileInformationFragment extends BaseAppFragment implements Injectable {

    ImageView photoImageView;

    TextView nameTextView;

    TextView positionTextView;

    TextView companyTextView;

    TextView messageTextView;

    @Inject
    FlowUtils mFlowUtils;

    @Inject
    ReactiveDataFacade mReactiveDataFacade;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_profile_header_page_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast is unchecked, so this fragment only works when nested in a parent that
        // implements AttendeeProfileHost; any other parent throws ClassCastException here.
        AttendeeProfileHost host = (AttendeeProfileHost) getParentFragment();

        Observable<Attendee> attendeeObservable = host.getAttendeeObservable();

        addSubscription(attendeeObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::bindAttendee, ProfileInformationFragment::logLoadError));

        // isMe is negated before it sets visibility. True, meaning the user's own profile, hides
        // the message view; false shows it.
        addSubscription(host.isMe()
                .map(RxUtils.not)
                .subscribe(ViewActions.setVisibility(messageTextView)));

        // Each attendee is mapped to a stream of clicks on messageTextView that emits that
        // attendee. This is how onMessageClicked learns whom the chat is with.
        addSubscription(attendeeObservable
                .flatMap(this::messageClicks)
                .subscribe(this::onMessageClicked, ProfileInformationFragment::logMessageClickError));
    }

    /**
     * Each text attribute goes through Utils.setValueOrHide with its own view. A non-empty icon is
     * loaded by Picasso, which shows the placeholder while loading and on error. An empty or null
     * icon first cancels any pending Picasso load into photoImageView, so an earlier request
     * cannot replace the placeholder set just after.
     */
    final void bindAttendee(Attendee attendee) {
        BadgeAttributes attrs = attendee.badge.attrs;

        Utils.setValueOrHide(attrs.name, nameTextView);
        Utils.setValueOrHide(attrs.position, positionTextView);
        Utils.setValueOrHide(attrs.company, companyTextView);

        FragmentActivity activity = getActivity();
        String photo = attrs.icon;
        if (!TextUtils.isEmpty(photo)) {
            Picasso.with(activity)
                    .load(photo)
                    .placeholder(R.drawable.ic_profile_icon_placeholder)
                    .error(R.drawable.ic_profile_icon_placeholder)
                    .fit()
                    .into(photoImageView);
        } else {
            Picasso.with(activity)
                    .cancelRequest(photoImageView);

            photoImageView.setImageResource(R.drawable.ic_profile_icon_placeholder);
        }
    }

    static void logLoadError(Throwable error) {
        Timber.e(error, "can not load attendee");
    }

    final Observable<Attendee> messageClicks(Attendee attendee) {
        // Subscribing on the main thread attaches the click listener there. Each click event is
        // then replaced by the attendee captured in this call.
        return ViewObservable.clicks(messageTextView, false)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map((OnClickEvent event) -> attendee);
    }

    final void onMessageClicked(Attendee attendee) {
        // The chat opening is handed to mFlowUtils.loginedAction together with the base activity.
        // Its subscription is added to this fragment's other subscriptions.
        addSubscription(mFlowUtils.loginedAction(() -> openChatWithAttendee(attendee), getBaseActivity()));
    }

    final void openChatWithAttendee(Attendee attendee) {
        // first() takes a single value of the user's own attendee. Without it, every later update
        // to the user's attendee would open the chat again.
        addSubscription(mReactiveDataFacade.getMyAttendeeUpdates()
                .first()
                .map(myAttendee -> createChatFragment(attendee, myAttendee))
                .subscribe(this::showChat, ProfileInformationFragment::logChatError));
    }

    static ChatFragment createChatFragment(Attendee attendee, Attendee myAttendee) {
        // The chat takes the other attendee's badge id, the user's own badge id and the other
        // attendee's badge name, in that order.
        return ChatFragment.newInstance(attendee.badge.id, myAttendee.badge.id, attendee.badge.attrs.name);
    }

    final void showChat(ChatFragment fragment) {
        getBaseActivity().switchContent(fragment);
    }

    static void logChatError(Throwable error) {
        Timber.e(error, "Can not open chat");
    }

    static void logMessageClickError(Throwable error) {
        Timber.e(error, "chat message click handler error");
    }

}
