/*
 * Splits event and card pairs into two named groups, attended events first, and sorts each group
 * by card name. It returns the group order together with a map from each group name to its items.
 */
package com.brivivel.android.app.utils;

import android.content.Context;

import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataUtils {
    private DataUtils() {
    }

    /**
     * groups holds the display order, and data is keyed by the same names. data is a HashMap, so
     * iterate groups rather than data.
     */
    public static class SortedData<T> {
        public final List<String> groups = new ArrayList<>();
        public final Map<String, List<T>> data = new HashMap<>();

        /**
         * Empty lists are skipped, so groups may hold zero, one or two names and never names a
         * group without items.
         */
        void addGroup(String name, List<T> items) {
            if (!items.isEmpty()) {
                groups.add(name);
                data.put(name, items);
            }
        }
    }

    public static SortedData<ReactiveDataFacade.EventCardTuple> sortEvents(
            Context context, List<ReactiveDataFacade.EventCardTuple> tuples) {
        List<ReactiveDataFacade.EventCardTuple> mine = new ArrayList<>();
        List<ReactiveDataFacade.EventCardTuple> others = new ArrayList<>();
        for (ReactiveDataFacade.EventCardTuple tuple : tuples) {
            // A pair whose first element is null counts as not attended and goes to the second
            // group.
            if (tuple.first != null && tuple.first.attended) {
                mine.add(tuple);
            } else {
                others.add(tuple);
            }
        }
        Collections.sort(mine, DataUtils::compareByCardName);
        Collections.sort(others, DataUtils::compareByCardName);

        SortedData<ReactiveDataFacade.EventCardTuple> sorted = new SortedData<>();
        sorted.addGroup(context.getString(R.string.events_group_my_events), mine);
        sorted.addGroup(context.getString(R.string.events_group_events), others);
        return sorted;
    }

    private static int compareByCardName(ReactiveDataFacade.EventCardTuple left,
                                         ReactiveDataFacade.EventCardTuple right) {
        // A missing card or name sorts as the empty string, ahead of every named card, and the
        // comparison ignores case.
        String leftName = left.second == null || left.second.name == null ? "" : left.second.name;
        String rightName = right.second == null || right.second.name == null ? "" : right.second.name;
        return leftName.compareToIgnoreCase(rightName);
    }
}
