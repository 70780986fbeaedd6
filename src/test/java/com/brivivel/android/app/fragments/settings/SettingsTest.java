/*
 * Tests profile settings and the badge editing screens. settings() logs in the demo account, asks
 * for a profile refresh, builds MainActivity and opens menu row 2, keeping the SocialProvider and
 * the activity in fields. start() builds a ModalActivity around a given fragment. save() types a
 * name, presses the submit menu item and reads back the user's first badge from the provider.
 * pick() taps the photo, chooses a dialog item and feeds back a fake activity result carrying a
 * file.
 */
package com.brivivel.android.app.fragments.settings;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.*;

import com.brivivel.android.app.*;
import com.brivivel.android.app.activities.*;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.providers.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;

import static com.kitapps.android.builder.retailatgoogle.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

public class SettingsTest extends ServerTest {
    SocialProvider s;
    MainActivity a;

    ProfileSettingsFragment settings() {
        dagger.ObjectGraph g = BrivivelApplication.get(RuntimeEnvironment.getApplication()).getObjectGraph();
        (s = g.get(SocialProvider.class)).login("demo@example.com", "secret").toBlocking().single();
        // Unlike the login, the profile refresh here is not blocked on.
        g.get(ReactiveDataFacade.class).updateProfile();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) a.findViewById(left_menu)).performItemClick(null, 2, 0);
        settle();
        return (ProfileSettingsFragment) top(a);
    }

    Activity start(Fragment f, String eventId) {
        return Robolectric.buildActivity(ModalActivity.class, ModalActivity.intent(a, null, eventId, f)).setup().get();
    }

    Fragment top(Activity d) {
        return ((FragmentActivity) d).getSupportFragmentManager().findFragmentById(content);
    }

    String alert() {
        // Appending "" turns the message CharSequence into a String for the equality and contains
        // checks.
        return ((TextView) getLatestDialog().findViewById(android.R.id.message)).getText() + "";
    }

    Badge save(Activity d, String name) {
        settle();
        ((EditText) d.findViewById(name_edit_text)).setText(name);
        shadowOf(d).clickMenuItem(submit);
        settle();
        // Returns index 0 of the badge list, so the checks assume the edited badge comes first.
        return s.getMyBadges().toBlocking().single().get(0);
    }

    /**
     * Saves with the name "N", then asserts which fragment the modal shows, by its simple class
     * name.
     */
    Activity saveOpens(String name, Fragment f, String eventId) {
        Activity d = start(f, eventId);
        save(d, "N");
        assertEquals(name, top(d).getClass().getSimpleName());
        return d;
    }

    void ok() {
        ((AlertDialog) getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    Intent pick(Activity m, int item, File f) {
        m.findViewById(photo_image_view).performClick();
        shadowOf((AlertDialog) getLatestDialog()).clickOnItem(item);
        // The fake result sets both the data URI and the image path extra, so whichever one the
        // screen reads points at f.
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)).putExtra(PhotoActivity.RESULT_IMAGE_PATH, f.getPath()));
        settle();
        // peek leaves the started activity queued; a non-null value means the pick launched a
        // further activity.
        return shadowOf(m).peekNextStartedActivity();
    }

    @Test
    public void selectBadge() {
        settings();
        Activity d = start(com.brivivel.android.app.fragments.BadgesListFragmentBuilder.newBadgesListFragment(null, true), "e1");
        settle();
        // The checkin menu item returns the selected badge, b1, as the modal's result.
        shadowOf(d).clickMenuItem(checkin);
        assertEquals("b1", shadowOf(d).getResultIntent().getStringExtra("badgeId"));
    }

    @Test
    public void editBadge() {
        settings().badgesButton.performClick();
        Activity m = Robolectric.buildActivity(ModalActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        settle();
        ((ListView) m.findViewById(list)).performItemClick(null, 0, 0);
        save(m, "");
        // An empty name is refused with an alert, while a real name is saved into the badge
        // attributes.
        assertEquals("Please enter your name", alert());
        assertEquals("Nora", save(m, "Nora").attrs.name);
    }

    @Test
    public void scenarios() {
        settings();
        // Completing the profile without a check-in leads to the event card; after checking in
        // with b1, editing the profile leads to the attendee profile.
        saveOpens("EventCardFragment", EventBadgeSettings.newInstanceCompleteProfileME(null, "e1"), null);
        s.checkin("e1", "b1").toBlocking().single();
        saveOpens("AttendeeProfileFragment", EventBadgeSettings.newInstanceEditProfileME("b1", false), "e1");
        // A profile completed from a ticket lookup leads to the timeline. Once the config's single
        // flag is set, saving the same one stays on badge settings and shows an alert that the
        // ticket was already used.
        Fragment f = EventBadgeSettings.newInstanceCompleteProfileSE(null, s.eventbriteLookup("e2", "ticket@example.com", "5001").toBlocking().single());
        saveOpens("TimeLineFragment", f, "e2");
        a.getHoustonProvider().getApplicationConfig().toBlocking().first().data.single = true;
        Activity d = saveOpens("EventBadgeSettings", f, "e2");
        assertTrue(alert().contains("already been used"));
        assertNotNull(d.findViewById(badges_button));
    }

    @Test
    public void generalSettings() {
        ProfileSettingsFragment f = settings();
        f.soundsSwitch.setChecked(false);
        settle();
        // Turning the sounds switch off stores DISABLE_SOUNDS as "true" on the server profile and
        // false in local preferences, so switch and stored flag are inverted.
        assertEquals("true", s.getProfile().toBlocking().single().settings.get(f.DISABLE_SOUNDS));
        assertFalse(a.getSharedPreferences("brivivel", Activity.MODE_PRIVATE).getBoolean(f.SETTINGS_SOUND_ENABLED, true));
        a.findViewById(logout).performClick();
        // Confirming logout starts an activity that is handed a list of four events.
        ok();
        assertEquals(4, shadowOf(a).getNextStartedActivity().getStringArrayListExtra("eventsList").size());
    }

    @Test
    public void switchesInverted() {
        ProfileSettingsFragment f = settings();
        // Setting DISABLE_PUSH to true on the server and refreshing unchecks the push switch,
        // while the sounds switch stays on.
        s.profileSettings(f.DISABLE_PUSH, true).toBlocking().single();
        f.mReactiveDataFacade.updateProfile();
        settle();
        assertFalse(f.pushNotificationsSwitch.isChecked());
        assertTrue(f.soundsSwitch.isChecked());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagePick() throws Exception {
        File p = File.createTempFile("pic", ".png");
        // A 4 by 4 PNG is a real, decodable image; the file "x" does not exist and is rejected
        // with an alert.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, new FileOutputStream(p));
        settings();
        Activity m = start(EventBadgeSettings.newInstanceEditBadgeME("b1"), null);
        pick(m, 1, new File("x"));
        assertEquals("This file is not a supported image.", alert());
        assertNotNull(pick(m, 1, p));
        // Item 0 picks from the other source, and the saved badge icon is then the file's URI
        // string.
        pick(m, 0, p);
        assertEquals(Uri.fromFile(p) + "", save(m, "N").attrs.icon);
    }

    @Test
    public void badgesListAndTerms() throws Exception {
        ProfileSettingsFragment f = settings();
        Badge b = new Badge();
        b.attrs = new com.brivivel.android.app.model.profile.BadgeAttributes();
        String id = s.badgeSave(b).toBlocking().single().id;
        f.badgesButton.performClick();
        Activity m = Robolectric.buildActivity(ModalActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        settle();
        ListView l = m.findViewById(list);
        // The newly saved badge is listed before b1.
        assertEquals(id + "b1", ((Badge) l.getItemAtPosition(0)).id + ((Badge) l.getItemAtPosition(1)).id);
        // Position 2 is past the two badges; clicking its row opens a new badge form, and saving
        // that form brings the count to three.
        l.getAdapter().getView(2, null, l).performClick();
        save(m, "New");
        assertEquals(3, s.getMyBadges().toBlocking().single().size());
        a.findViewById(terms_of_services).performClick();
        settle();
        assertEquals("Terms of service", a.getTitle());
        // The terms screen loads the bundled terms.html into the web view as UTF-8 data.
        assertEquals(new String(java.nio.file.Files.readAllBytes(new File("src/main/assets/terms.html").toPath()), "UTF-8"),
                shadowOf((android.webkit.WebView) a.findViewById(web_view)).getLastLoadDataWithBaseURL().data);
    }
}
