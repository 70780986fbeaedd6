package com.brivivel.android.app.activities;

import com.brivivel.android.app.ServerTest;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.kitapps.android.builder.retailatgoogle.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends ServerTest {
    @Test
    public void launchShowsEventsList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertNotNull(activity.findViewById(R.id.content));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof EventsListFragment);
    }
}
