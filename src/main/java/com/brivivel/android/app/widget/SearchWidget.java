/*
 * Wraps the menu item with id search and its SearchView, and passes every typed change and every
 * submitted query to one Action1 callback. from needs a menu that already contains that item. It
 * reuses a SearchView that is already the item's action view; otherwise it creates one and
 * installs it.
 */
package com.brivivel.android.app.widget;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.kitapps.android.builder.retailatgoogle.R;

import rx.functions.Action1;

public class SearchWidget {
    private final MenuItem mItem;
    private final SearchView mSearchView;

    private SearchWidget(MenuItem item, SearchView searchView) {
        mItem = item;
        mSearchView = searchView;
    }

    public static SearchWidget from(FragmentActivity activity, Menu menu) {
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView;
        if (MenuItemCompat.getActionView(item) instanceof SearchView) {
            searchView = (SearchView) MenuItemCompat.getActionView(item);
        } else {
            searchView = new SearchView(activity);
            MenuItemCompat.setActionView(item, searchView);
        }
        return new SearchWidget(item, searchView);
    }

    public void setVisible(boolean visible) {
        mItem.setVisible(visible);
    }

    /**
     * SearchView keeps only one query listener, so each call replaces the previous one.
     */
    public void setOnSearchQuerryChangedListener(Action1<String> listener) {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                listener.call(query);
                // Clearing focus after submit lets the soft keyboard close. The listener may
                // receive the same text twice: once while typing and once on submit.
                mSearchView.clearFocus();
                // Returning true marks the event as handled, so SearchView skips its default
                // handling.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                listener.call(newText);
                return true;
            }
        });
    }
}
