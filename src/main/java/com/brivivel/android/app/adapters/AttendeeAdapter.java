/*
 * Shows attendees in a RecyclerView with bookmark toggles and provides sections by the first
 * letter of the badge name for fast scrolling. setItems rebuilds the section tables that
 * getSections, getPositionForSection and getSectionForPosition read.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.utils.Utils;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AttendeeAdapter extends RecyclerView.Adapter<AttendeeAdapter.ViewHolder> implements SectionIndexer {
    public interface OnItemClickListener {
        void onItemClick(Attendee attendee);
    }

    private final LayoutInflater mInflater;
    private final BookmarkController mBookmarkController;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds a copy of the list given to setItems, so later edits by the caller do not reach the
     * adapter.
     */
    private List<Attendee> mItems = new ArrayList<>();
    private final List<String> mSections = new ArrayList<>();
    private final List<Integer> mSectionOfPosition = new ArrayList<>();
    /**
     * Section index of each position and first position of each section, built together in
     * setItems.
     */
    private final List<Integer> mSectionStarts = new ArrayList<>();

    public AttendeeAdapter(Context context, BookmarkController bookmarkController) {
        mInflater = LayoutInflater.from(context);
        mBookmarkController = bookmarkController;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setItems(List<Attendee> items) {
        mItems = new ArrayList<>(items);
        mSections.clear();
        mSectionOfPosition.clear();
        mSectionStarts.clear();
        for (int i = 0; i < mItems.size(); i++) {
            String letter = firstLetter(mItems.get(i));
            // A new section starts whenever the letter changes, so items are expected sorted by
            // name. Example: Anna, Alex, Ben gives sections A and B, starts 0 and 2, and
            // per-position sections 0, 0, 1. An unsorted list repeats letters as separate
            // sections.
            if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).equals(letter)) {
                mSections.add(letter);
                mSectionStarts.add(i);
            }
            mSectionOfPosition.add(mSections.size() - 1);
        }
        notifyDataSetChanged();
    }

    private static String firstLetter(Attendee attendee) {
        String name = attendee.badge.attrs.name.trim();
        // Blank names get the empty string as their section.
        return name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_item_attendee, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Attendee attendee = mItems.get(position);
        holder.name.setText(attendee.badge.attrs.name);
        Utils.setValueOrHide(attendee.badge.attrs.position, holder.position);
        // The checkbox state comes from the bookmark controller on each bind, and the click
        // listener is replaced on recycled holders so it always uses this row's attendee.
        holder.bookmark.setChecked(mBookmarkController.isBookmarked(attendee.id));
        holder.bookmark.setOnClickListener(v -> mBookmarkController.toggleBookmark(attendee.id));
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(attendee);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public Object[] getSections() {
        // With no items a single empty section is returned, so the indexer never sees an empty
        // array.
        return mSections.isEmpty() ? new String[]{""} : mSections.toArray(new String[mSections.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionStarts.isEmpty()) {
            return 0;
        }
        // Clamped into range: with two sections, index 5 maps to the start of the last one and
        // negative indexes to the first.
        return mSectionStarts.get(Math.max(0, Math.min(sectionIndex, mSectionStarts.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mSectionOfPosition.isEmpty()) {
            return 0;
        }
        return mSectionOfPosition.get(Math.max(0, Math.min(position, mSectionOfPosition.size() - 1)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView position;
        final CheckBox bookmark;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.attendee_name);
            position = itemView.findViewById(R.id.attendee_position);
            bookmark = itemView.findViewById(R.id.attendee_bookmark);
        }
    }
}
