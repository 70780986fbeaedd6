package com.brivivel.android.app.activities;

import android.os.Bundle;

/**
 * A screen opened from another, with an up arrow back to it.
 */
public class DetailsActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
