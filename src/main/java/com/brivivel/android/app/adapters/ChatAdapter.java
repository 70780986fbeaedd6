/*
 * Shows chat messages in a sticky-header list, sorted and grouped under one header per calendar
 * day. Messages whose badge id equals the user's own use a separate layout from the others.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivel.android.app.model.chat.Message;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ChatAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final String mMyBadgeId;
    private List<Message> mItems = new ArrayList<>();

    public ChatAdapter(Context context, String myBadgeId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMyBadgeId = myBadgeId;
    }

    public void swap(List<Message> messages) {
        mItems = new ArrayList<>(messages);
        // Sorted in Message's natural order.
        Collections.sort(mItems);
        notifyDataSetChanged();
    }

    public List<Message> getItems() {
        return new ArrayList<>(mItems);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Message getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the ListView recycle views only between rows of the same layout, so
        // reusing convertView in getView never mixes own and other messages.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null own badge id makes every message use the other layout.
        return mMyBadgeId != null && mMyBadgeId.equals(getItem(position).badgeId) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(
                getItemViewType(position) == 1 ? R.layout.adapter_item_chat_mine : R.layout.adapter_item_chat_other,
                parent, false);
        Message message = getItem(position);
        ((TextView) view.findViewById(R.id.chat_message_text)).setText(message.text);
        ((TextView) view.findViewById(R.id.chat_message_time)).setText(DateUtils.formatDateTime(
                mContext, timeOf(message), DateUtils.FORMAT_SHOW_TIME));
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.adapter_item_chat_header, parent, false));
        view.setText(DateUtils.formatDateTime(mContext, timeOf(getItem(position)),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeOf(getItem(position)));
        // Year times 1000 plus day of year gives one id per day; day of year is at most 366, so
        // different days never collide. Example: day 45 of year Y gives Y*1000 + 45.
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private static long timeOf(Message message) {
        Date createdAt = message.createdAt;
        // A message without a time is placed at the current time, so it falls under today's
        // header.
        return createdAt != null ? createdAt.getTime() : System.currentTimeMillis();
    }
}
