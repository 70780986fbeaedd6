/*
 * Lists attendees grouped by badge tag, in two modes chosen by tagId. With no tagId it lists every
 * tag in use, and tapping one opens a new instance filtered to it. With a tagId it lists the
 * attendees carrying that tag and uses the tag's name as the title. Both modes read the facade's
 * full attendee stream, drop unnamed or banned attendees, sort by badge name, and share one
 * empty-state view.
 */
package com.brivivel.android.app.fragments.guide.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.tags.BadgeTag;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class AttendeeFilteredListFragment extends BaseAppFragment implements Injectable {
    @Inject ReactiveDataFacade mReactiveDataFacade;
    @Inject BookmarkController mBookmarkController;

    /**
     * Null selects the tag list mode. newInstance passes it through
     * AttendeeFilteredListFragmentBuilder, whose injectArguments, if it has one, Args.inject calls
     * in onCreate.
     */
    String tagId;

    private String mTagName;
    private AttendeeAdapter mAttendeeAdapter;

    public static AttendeeFilteredListFragment newInstance(String tagId) {
        return new AttendeeFilteredListFragmentBuilder().tagId(tagId).build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attendee_filtered_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so it survives view recreation. A tapped attendee
        // opens that attendee's profile.
        mAttendeeAdapter = new AttendeeAdapter(getActivity(), mBookmarkController);
        mAttendeeAdapter.setOnItemClickListener(attendee -> getBaseActivity().switchContent(
                AttendeeProfileFragmentBuilder.newAttendeeProfileFragment(attendee.id)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAttendeeAdapter);

        addViewSubscription(mReactiveDataFacade.getAttendeeAllUpdates()
                .map(AttendeeFilteredListFragment::shownAttendees)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attendees -> {
                    // The mode is decided on every emission, from the tagId set when the fragment
                    // was created.
                    if (tagId != null) {
                        showAttendees(attendees);
                    } else {
                        showTags(tags(attendees));
                    }
                }));
    }

    final void showAttendees(List<Attendee> attendees) {
        // Each update rebuilds the filtered list from the full sorted stream, so the order follows
        // shownAttendees.
        List<Attendee> tagged = withTag(attendees, tagId);
        mAttendeeAdapter.setItems(tagged);
        showList(R.id.recycler_view, tagged.isEmpty(), R.string.attendee_filter_nobody);

        // Tags are gathered again only to find the selected tag's name. The title is redrawn only
        // when that name changes. If no shown attendee still holds the tag, the previous title
        // stays.
        for (BadgeTag tag : tags(attendees)) {
            if (tagId.equals(tag.id) && !TextUtils.equals(tag.name, mTagName)) {
                mTagName = tag.name;
                getBaseActivity().setupTitle(this);
                break;
            }
        }
    }

    final void showTags(List<BadgeTag> tags) {
        List<String> names = new ArrayList<>();
        for (BadgeTag tag : tags) {
            names.add(tag.name);
        }
        ListView tagsList = (ListView) getView().findViewById(R.id.attendee_filter_tags);
        tagsList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        // Positions line up with tags because names was built in the same order from the same
        // list.
        tagsList.setOnItemClickListener((parent, view, position, id) ->
                getBaseActivity().switchContent(newInstance(tags.get(position).id)));
        showList(R.id.attendee_filter_tags, tags.isEmpty(), R.string.attendee_filter_no_tags);
    }

    /**
     * The list and the shared empty view are shown in opposite states, and the empty text is
     * swapped for each mode.
     */
    private void showList(int listId, boolean empty, int emptyText) {
        View view = getView();
        view.findViewById(listId).setVisibility(empty ? View.GONE : View.VISIBLE);
        TextView emptyView = view.findViewById(R.id.empty);
        emptyView.setText(emptyText);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps attendees with a non-empty badge name who are not banned, and sorts them by that name
     * ignoring case. For example, names "bob", "Alice" and "" give Alice, then bob.
     */
    static List<Attendee> shownAttendees(List<Attendee> all) {
        List<Attendee> shown = new ArrayList<>();
        for (Attendee attendee : all) {
            if (!TextUtils.isEmpty(attendee.badge.attrs.name) && !attendee.isBanned()) {
                shown.add(attendee);
            }
        }
        Collections.sort(shown, (first, second) ->
                first.badge.attrs.name.compareToIgnoreCase(second.badge.attrs.name));
        return shown;
    }

    static List<Attendee> withTag(List<Attendee> attendees, String tagId) {
        List<Attendee> tagged = new ArrayList<>();
        for (Attendee attendee : attendees) {
            // Attendees whose tags are null are skipped rather than failing.
            if (attendee.badge.attrs.tags != null) {
                for (BadgeTag tag : attendee.badge.attrs.tags) {
                    if (tagId.equals(tag.id)) {
                        tagged.add(attendee);
                        // Stops at the first match, so an attendee whose tag list repeats the id
                        // is still added once.
                        break;
                    }
                }
            }
        }
        return tagged;
    }

    /**
     * Collects distinct tags by id, skipping tags with empty names. The LinkedHashMap keeps the
     * first occurrence of each id. A tag first seen without a name can still be taken later from
     * another attendee. For example, {t1 "Design"} followed by {t1 "design2", t2 "Art"} keeps t1
     * as Design and returns Art, then Design.
     */
    static List<BadgeTag> tags(List<Attendee> attendees) {
        Map<String, BadgeTag> byId = new LinkedHashMap<>();
        for (Attendee attendee : attendees) {
            if (attendee.badge.attrs.tags != null) {
                for (BadgeTag tag : attendee.badge.attrs.tags) {
                    if (!byId.containsKey(tag.id) && !TextUtils.isEmpty(tag.name)) {
                        byId.put(tag.id, tag);
                    }
                }
            }
        }
        List<BadgeTag> tags = new ArrayList<>(byId.values());
        Collections.sort(tags, (first, second) -> first.name.compareToIgnoreCase(second.name));
        return tags;
    }

    @Override
    public String getTitle(Context context) {
        // Shows the generic filter title until showAttendees has found the tag's name.
        return mTagName != null ? mTagName : context.getString(R.string.attendee_filter_title);
    }
}
