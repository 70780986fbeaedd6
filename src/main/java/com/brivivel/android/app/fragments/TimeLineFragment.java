/*
 * Shows the name, venue and description of the current event on a timeline screen. It listens to
 * the facade's stream of event tuples for as long as the view exists. When a tuple's id matches
 * the injected event id, it fills the views and stores the name for the toolbar title. It then
 * asks the activity to set up the title again, which calls back into getTitle.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.RichTextView;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class TimeLineFragment extends BaseAppFragment implements Injectable {
    /**
     * Both fields are filled by the object graph in BaseAppFragment.onCreate, since this class is
     * Injectable.
     */
    @Inject @EventId String mEventId;
    @Inject ReactiveDataFacade mReactiveDataFacade;

    private String mEventName;

    public static TimeLineFragment newInstance() {
        return new TimeLineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_timeline;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view's lifetime: onDestroyView unsubscribes, so getView() is not reached
        // after the view is gone.
        addViewSubscription(mReactiveDataFacade.getEventTuplesListUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showEvent));
    }

    final void showEvent(List<ReactiveDataFacade.EventCardTuple> tuples) {
        for (ReactiveDataFacade.EventCardTuple tuple : tuples) {
            // The first tuple whose event id matches wins. If no tuple matches, nothing changes
            // and the default title stays.
            if (tuple.first.id.equals(mEventId)) {
                EventCard card = tuple.second;
                View view = getView();
                ((TextView) view.findViewById(R.id.timeline_event_name)).setText(card.name);
                Utils.setValueOrHide(card.venue, (TextView) view.findViewById(R.id.timeline_event_venue));
                ((RichTextView) view.findViewById(R.id.timeline_event_description)).setText(card.about);
                // Stored before setupTitle, so that the getTitle call it triggers sees the new
                // name.
                mEventName = card.name;
                getBaseActivity().setupTitle(this);
                return;
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        // Falls back to the generic timeline title until a matching event has arrived.
        return mEventName != null ? mEventName : context.getString(R.string.timeline_title);
    }
}
