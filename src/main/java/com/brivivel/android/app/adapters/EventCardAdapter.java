/*
 * Lists event cards in a ListView, showing each card's name and venue taken from the second
 * element of each EventCardTuple.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.List;

public class EventCardAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<ReactiveDataFacade.EventCardTuple> mTuples;

    public EventCardAdapter(Context context, List<ReactiveDataFacade.EventCardTuple> tuples) {
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so callers that change it must call notifyDataSetChanged.
        mTuples = tuples;
    }

    @Override
    public int getCount() {
        return mTuples.size();
    }

    @Override
    public ReactiveDataFacade.EventCardTuple getItem(int position) {
        return mTuples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given and inflates the card layout otherwise.
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.adapter_item_event_card, parent, false);
        EventCard card = getItem(position).second;
        ((TextView) view.findViewById(R.id.event_card_name)).setText(card.name);
        ((TextView) view.findViewById(R.id.event_card_venue)).setText(card.venue);
        return view;
    }
}
