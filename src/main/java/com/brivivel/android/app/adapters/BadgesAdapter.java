/*
 * Lists profile badges in a ListView, showing each badge's name and a detail line built from its
 * position and company.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.utils.Utils;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.ArrayList;
import java.util.List;

public class BadgesAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private List<Badge> mBadges = new ArrayList<>();

    public BadgesAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void swap(List<Badge> badges) {
        // Copies the list, so the caller's later edits do not affect the display until the next
        // swap.
        mBadges = new ArrayList<>(badges);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBadges.size();
    }

    @Override
    public Badge getItem(int position) {
        return mBadges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the ListView offers one, inflating only otherwise.
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.adapter_item_badge, parent, false);
        BadgeAttributes attrs = getItem(position).attrs;
        TextView name = view.findViewById(R.id.badge_name);
        TextView details = view.findViewById(R.id.badge_details);
        name.setText(attrs != null ? attrs.name : null);
        List<String> parts = new ArrayList<>();
        if (attrs != null && !TextUtils.isEmpty(attrs.position)) {
            parts.add(attrs.position);
        }
        if (attrs != null && !TextUtils.isEmpty(attrs.company)) {
            parts.add(attrs.company);
        }
        // Only non-empty parts are joined: position P and company C give "P, C", one alone gives
        // just that part, and neither gives an empty string.
        Utils.setValueOrHide(TextUtils.join(", ", parts), details);
        return view;
    }
}
