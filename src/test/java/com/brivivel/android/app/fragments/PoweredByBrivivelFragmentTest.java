/*
 * Tests the about screen reached from menu row 3: its app id line, the email and call actions, and
 * the request-a-demo form with its validation and offline case. about() builds MainActivity, opens
 * that screen and taps one control. tap() clicks a view in the activity and then calls settle().
 * submit() fills in the name and email and presses submit; when error is non-zero, it compares the
 * field's error with that string resource.
 */
package com.brivivel.android.app.fragments;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.*;

import com.brivivel.android.app.ServerTest;
import com.brivivel.android.app.activities.MainActivity;
import com.kitapps.android.builder.retailatgoogle.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PoweredByBrivivelFragmentTest extends ServerTest {
    private MainActivity a;

    private void about(int tap) {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.<ListView>findViewById(R.id.left_menu).performItemClick(null, 3, 0);
        settle();
        tap(tap);
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private TextView textView(int id) {
        return a.findViewById(id);
    }

    private void submit(String name, String email, int field, int error) {
        textView(R.id.name_edit_text).setText(name);
        textView(R.id.email_edit_text).setText(email);
        tap(R.id.submit_button);
        // An error id of zero skips the check, for submissions that are expected to pass
        // validation.
        if (error != 0) assertEquals(a.getString(error), textView(field).getError());
    }

    @Test
    public void about() {
        about(R.id.contact_us_email_container);
        assertEquals("App ID: retailatgoogle   Version: v2.6.3.7", textView(R.id.app_id).getText());
        // The email action is wrapped in a chooser whose inner intent has the message/rfc822 type.
        assertEquals("message/rfc822", shadowOf(a).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        tap(R.id.contact_us_call_container);
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void demo() {
        about(R.id.request_a_demo_button);
        // "a@b" passes validation here, and the form then shows its success view.
        submit("Ann", "a@b", R.id.email_edit_text, 0);
        assertTrue(a.findViewById(R.id.success_container).isShown());
    }

    @Test
    public void demoFormChecks() {
        about(R.id.request_a_demo_button);
        // Names and emails made only of spaces count as empty; a bare word such as "ann" gets the
        // invalid-email message.
        submit(" ", "", R.id.name_edit_text, R.string.please_enter_your_name);
        submit("Ann", " ", R.id.email_edit_text, R.string.please_enter_email);
        submit("Ann", "ann", R.id.email_edit_text, R.string.please_enter_valid_email);
        // With no active network, a form that passes validation shows a dialog.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submit("Ann", "a@b", R.id.email_edit_text, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
