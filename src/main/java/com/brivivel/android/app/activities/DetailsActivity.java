/*
 * Shows the fragment named in its intent, as its parent does, and turns on the action bar's up
 * arrow.
 */
package com.brivivel.android.app.activities;

import android.os.Bundle;

public class DetailsActivity extends BaseMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
