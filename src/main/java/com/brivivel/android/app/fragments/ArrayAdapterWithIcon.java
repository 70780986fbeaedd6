/*
 * Dialog-list adapter whose rows each show a label and a leading icon, both taken from a pair: the
 * string is the text and the integer is a drawable resource id.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ArrayAdapterWithIcon extends ArrayAdapter<Pair<String, Integer>> {
    public ArrayAdapterWithIcon(Context context, List<Pair<String, Integer>> items) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        Pair<String, Integer> item = getItem(position);
        view.setText(item.first);
        // The icon is placed only on the left, and the zero ids leave the other sides empty.
        view.setCompoundDrawablesWithIntrinsicBounds(item.second, 0, 0, 0);
        // Converts 12dp to pixels. For example, a density of 2.0 gives a 24px gap between icon and
        // text.
        view.setCompoundDrawablePadding((int) (12 * getContext().getResources().getDisplayMetrics().density));
        return view;
    }
}
