/*
 * Shows the conversation between the user's badge and an opponent badge. newInstance packs both
 * ids and a title into arguments, and onCreate reads them and builds the observable that says
 * whether the user's own profile disables messaging. onViewCreated binds the list to conversation
 * updates, which fill the adapter and mark the newest message read. onResume polls every ten
 * seconds to refresh the messages around the visible rows. send checks the messaging flag, sends
 * the text and adds the returned message to the adapter, and the clear menu item records read and
 * clear briefcases locally and empties the list.
 */
package com.brivivel.android.app.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivel.android.app.adapters.ChatAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.briefcase.ChatClearBriefcase;
import com.brivivel.android.app.model.briefcase.ChatReadBriefcase;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import timber.log.Timber;

public class ChatFragment extends BaseAppFragment implements Injectable {

    /**
     * Argument keys, prefixed with the class name so they stay apart from other keys in the
     * bundle.
     */
    private static final String PARAM_BADGE_ID = "ChatFragment.PARAM_BADGE_ID";
    private static final String PARAM_MY_BADGE_ID = "ChatFragment.PARAM_MY_BADGE_ID";
    private static final String PARAM_NAME = "ChatFragment.PARAM_NAME";

    @Inject
    protected ObjectMapper mMapper;
    @Inject
    protected SocialProvider mSocialProvider;
    @Inject
    protected ReactiveDataFacade mReactiveDataFacade;
    @Inject
    KeenHelper mKeenHelper;

    /**
     * Assigned by ChatFragment$$ViewInjector when the view is injected and set back to null by its
     * reset.
     */
    protected SwipeRefreshLayout refreshLayout;
    protected StickyListHeadersListView listView;
    protected EditText messageEditText;
    protected View emptyView;

    ChatAdapter mAdapter;

    private String mOponentBadgeId;
    private String mMyBadgeId;
    private String mName;
    /**
     * Built once in onCreate and read by every send, so onCreate must run before send.
     */
    private Observable<Boolean> mIsMessagingAllowedObservable;
    private NotificationManager mNotificationManager;

    public static ChatFragment newInstance(String badgeId, String myBadgeId, String name) {
        Bundle args = new Bundle();
        args.putString(PARAM_BADGE_ID, badgeId);
        args.putString(PARAM_MY_BADGE_ID, myBadgeId);
        args.putString(PARAM_NAME, name);

        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_chat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so the fields set here survive
        // while the views are rebuilt and bound again in onViewCreated.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        mOponentBadgeId = getArguments().getString(PARAM_BADGE_ID);
        mMyBadgeId = getArguments().getString(PARAM_MY_BADGE_ID);
        mName = getArguments().getString(PARAM_NAME);
        getBaseActivity().setupTitle(this);

        mNotificationManager = (NotificationManager) getActivity().getSystemService(
                Context.NOTIFICATION_SERVICE);

        // A missing "disable_messaging" entry gives false, because parseBoolean(null) is false;
        // the value "TRUE" gives true, since parseBoolean ignores case. Any exception, such as a
        // null settings map, also gives false. cache lets every send share one upstream
        // subscription and replay what it has already emitted.
        this.mIsMessagingAllowedObservable = mReactiveDataFacade.getProfileUpdates()
                .map((Profile profile) -> {
                    try {
                        return Boolean.parseBoolean(profile.settings.get("disable_messaging"));
                    } catch (Exception e) {
                        return false;
                    }
                })
                .onErrorReturn(throwable -> false)
                .cache(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(mMyBadgeId);
    }

    /**
     * The id is the user's own badge id, which the adapter receives with the activity.
     */
    private void initializeViews(String id) {
        Observable<List<Message>> observable = mReactiveDataFacade
                .getConversationUpdates(mOponentBadgeId)
                .observeOn(AndroidSchedulers.mainThread());

        mAdapter = new ChatAdapter(getActivity(), id);
        // Stacking from the bottom keeps a short conversation against the input field instead of
        // the top of the list.
        listView.getWrappedList().setStackFromBottom(true);
        listView.setAdapter(mAdapter);
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // With no header views, this takes the last child on screen. The list scrolls to
                // the last row only if that row was already visible or the last child still fits
                // inside the list. A user who has scrolled back through older messages therefore
                // stays where they are.
                View v = listView.getChildAt(
                        listView.getChildCount() - 1 - listView.getHeaderViewsCount());
                if (listView.getLastVisiblePosition() == mAdapter.getCount() - 1
                        || (v != null && v.getBottom() <= listView.getBottom())) {
                    listView.setSelection(mAdapter.getCount() - 1);
                }
            }
        });

        // distinctUntilChanged skips an emission equal to the previous list, so the adapter is not
        // swapped and markRead does not run again for it.
        addSubscription(observable.distinctUntilChanged()
                .subscribe(messages -> {
                    mAdapter.swap(messages);
                    markRead(messages);
                }));

        // This subscription has no distinct filter, so the spinner stops on every emission,
        // duplicates included.
        addSubscription(observable.subscribe(messages -> refreshLayout.setRefreshing(false)));

        refreshLayout.setOnRefreshListener(() -> {
            // beforeId is the id of the adapter's first item, or null for an empty list. The
            // request asks for 30 messages. Its result is dropped, and only the finally step and
            // the error path act on the outcome.
            String beforeId = mAdapter.getCount() > 0 ? mAdapter.getItem(0).id : null;
            mReactiveDataFacade.updateChat(null, beforeId, 30).observeOn(AndroidSchedulers.mainThread())
                    .finallyDo(() -> refreshLayout.setRefreshing(false)).subscribe(messages -> {
                    }, throwable -> {
                        Timber.e(throwable, "chat load older fail");
                        Utils.showAlert(getActivity(), getString(R.string.chat_loading_error));
                    });
        });
        refreshLayout.setColorScheme(
                R.color.appearance_light_blue,
                R.color.appearance_green,
                R.color.appearance_yellow,
                R.color.appearance_red
                                    );
    }

    @Override
    public void onResume() {
        super.onResume();

        // The interval's initial delay is zero, so the first refresh runs as soon as the fragment
        // resumes.
        addResumedSubscription(Observable
                .interval(0L, 10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> { // refresh the visible part of the conversation every 10 seconds
                    // With no headers, rows 5 to 9 visible and 20 items: halfWindow is 4 and
                    // lastVisibleOffset is min(13, 19) = 13. minId is then the id of item 13 and
                    // maxId the id of item 5. With 12 items the offset becomes 11, the last index,
                    // so minId is null.
                    final int firstVisible = Math.max(0,
                            listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
                    final int lastVisible = listView.getLastVisiblePosition()
                            - listView.getHeaderViewsCount();
                    final int halfWindow = lastVisible - firstVisible;
                    final int lastVisibleOffset = Math.min(lastVisible + halfWindow,
                            mAdapter.getCount() - 1);

                    // When the adapter is empty, lastVisibleOffset is at most -1, so this guard
                    // keeps getItem from being called.
                    if (firstVisible >= 0 && lastVisibleOffset >= firstVisible) {
                        String minId = lastVisibleOffset == mAdapter.getCount() - 1 ? null :
                                mAdapter.getItem(lastVisibleOffset).id;
                        String maxId = mAdapter.getItem(firstVisible).id;

                        mReactiveDataFacade.updateChat(minId, maxId, -1);
                    }
                }));
    }

    /**
     * Marking happens only while the fragment is resumed, so messages that arrive while it is
     * paused stay unread. Collections.max relies on Message being comparable. The notification
     * with the opponent id as its tag and 99 as its id is cancelled.
     */
    private void markRead(final List<Message> messages) {
        if (messages.size() >= 1 && isResumed()) {
            Message message = Collections.max(messages);
            mNotificationManager.cancel(mOponentBadgeId, 99);

            // The read briefcase is saved locally and then sent through the social provider. A
            // send failure is only logged.
            ChatReadBriefcase briefcase = new ChatReadBriefcase(message.getId(), mOponentBadgeId, mMyBadgeId);
            getBaseActivity().getBriefcaseHelper().saveLocal(briefcase);
            mSocialProvider.briefcaseSave(briefcase).subscribe(
                    aVoid -> {
                    },
                    throwable -> Timber.e(throwable, "chat read briefcase save failed")
                                                      );
        }
    }

    /**
     * Text that is empty or only whitespace shows a toast and is not sent.
     */
    public void send() {
        String text = messageEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getActivity(), getString(R.string.message_is_empty), Toast.LENGTH_SHORT)
                    .show();
        } else {
            addSubscription(mIsMessagingAllowedObservable
                    .flatMap(aBoolean -> {
                        // True means the user's profile disables messaging, so the send fails with
                        // an ExplainedException carrying the localized message.
                        if (aBoolean) {
                            return Observable.error(new ExplainedException(
                                    getString(R.string.messaging_disabled_error_message)));
                        } else {
                            // The first element of the returned string array becomes the id of the
                            // local Message built in the map below.
                            return mSocialProvider.chatSend(mMyBadgeId, mOponentBadgeId, text);
                        }
                    })
                    .map(strings -> new Message(strings[0], text, mMyBadgeId))
                    .lift(RxUtils.explainRpcErrors("Recipient disabled messaging.",
                            getString(R.string.recepient_disabled_messaging)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(message -> {
                                mKeenHelper.reportChatSend(message.id);
                                List<Message> items = new ArrayList<>();
                                // An empty adapter gets a fresh list; otherwise the new message is
                                // inserted at index 0 of the adapter's own items before they are
                                // swapped back in.
                                if (mAdapter.getCount() != 0) {
                                    items = mAdapter.getItems();
                                }
                                items.add(0, message);
                                mAdapter.swap(items);

                                mReactiveDataFacade.updateChat(null, message.getId(), -1);
                            },
                            throwable -> Utils.userError(getActivity(), throwable,
                                    getString(R.string.cant_send_message_error),
                                    "send message error")
                      ));
            // The field is cleared right after subscribing, without waiting for the result; the
            // lambdas above use the captured text, not the field.
            messageEditText.setText(null);
        }
    }

    @Override
    public String getTitle(Context context) {
        return mName;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.chat, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The adapter's last item is recorded as read and as the point the chat was cleared to.
        // Both briefcases are saved locally only, then the list is emptied. The event counts as
        // handled even when the list was already empty.
        if (item.getItemId() == R.id.chat_clear) {
            if (mAdapter.getCount() > 0) {
                Message message = mAdapter.getItem(mAdapter.getCount() - 1);
                getBaseActivity().getBriefcaseHelper().saveLocal(
                        new ChatReadBriefcase(message.getId(), mOponentBadgeId, mMyBadgeId));
                getBaseActivity().getBriefcaseHelper().saveLocal(
                        new ChatClearBriefcase(mOponentBadgeId, message.id, mMyBadgeId));
                mAdapter.swap(Collections.<Message>emptyList());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
