/*
 * Exercises the login screen reached from the side menu: field validation, wrong and right
 * passwords, social button visibility, password reset, sign-up from an event card, and the login
 * gate in FlowUtils. login() builds MainActivity, opens menu row 2 and returns the content
 * fragment's view. It stores the activity and the menu in fields that the other helpers read.
 * modal() builds ModalActivity from the next activity the main activity started, so it must follow
 * the click that launched it.
 */
package com.brivivel.android.app.fragments;

import android.support.v4.app.*;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.*;

import com.brivivel.android.app.ServerTest;
import com.brivivel.android.app.activities.*;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.model.requestademo.SocialSettings;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.FlowUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.kitapps.android.builder.retailatgoogle.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginFragmentTest extends ServerTest {
  /**
   * The login used by the success cases, always paired with the password "secret".
   */
  static final String ME = "demo@example.com";
  MainActivity main;
  ListView menu;

  private View login() {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    settle();
    menu = main.findViewById(left_menu);
    // While logged out, row 2 is the login entry; after a successful login the same row reads
    // "Settings".
    menu.performItemClick(null, 2, 2);
    settle();
    return top(main).getView();
  }

  private static Fragment top(FragmentActivity a) {
    return a.getSupportFragmentManager().findFragmentById(content);
  }

  private FragmentActivity modal() {
    FragmentActivity m = Robolectric.buildActivity(ModalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    settle();
    return m;
  }

  private static TextView text(View v, int id) {
    return v.findViewById(id);
  }

  /**
   * Concatenates getVisibility codes, where 0 is VISIBLE and 8 is GONE; "8080" therefore means
   * hidden, shown, hidden, shown.
   */
  private static String vis(View... views) {
    String s = "";
    for (View v : views) s += v.getVisibility();
    return s;
  }

  /**
   * Passwords are varargs so the reset form, which has no password field, can pass none; with
   * several values, only the last stays in the field.
   */
  private static void submit(View v, int button, String email, String... password) {
    text(v, email_edit_text).setText(email);
    for (String p : password) text(v, password_edit_text).setText(p);
    v.findViewById(button).performClick();
    settle();
  }

  @Test
  public void logIn() {
    View v = login();
    submit(v, sign_up_button, "", "");
    // An empty email puts an error on the email field; with an email but an empty password, the
    // error is on the password field.
    assertNotNull(text(v, email_edit_text).getError());
    submit(v, sign_up_button, ME, "");
    assertNotNull(text(v, password_edit_text).getError());
    submit(v, sign_up_button, ME, "bad");
    // A wrong password is not a field error; it is reported by an alert dialog.
    TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
    assertEquals("Wrong email or password.", alert.getText().toString());
    submit(v, sign_up_button, ME, "secret");
    assertTrue(top(main) instanceof EventsListFragment);
    assertEquals("Settings", menu.getAdapter().getItem(2));
  }

  @Test
  public void socialButtons() {
    View v = login(), all = v.findViewById(all_social_buttons_container), some = v.findViewById(some_social_buttons_container);
    // By default the full button set is gone and the reduced set is shown, with its twitter and
    // linked-in buttons gone.
    assertEquals("8080", vis(all, some, some.findViewById(twitter_button), some.findViewById(linked_in_button)));
    // A holder with a null root is enough for onSocialSettingsLoaded here; the views checked
    // belong to the fragment already on screen.
    SocialButtonsFragment.ButtonsViewHolder h = new SocialButtonsFragment.ButtonsViewHolder(null);
    SocialButtonsFragment f = (SocialButtonsFragment) top(main).getChildFragmentManager().getFragments().get(0);
    SocialSettings s = new SocialSettings();
    s.twitterLogin = s.linkedinLogin = s.facebookLogin = s.googleLogin = true;
    f.onSocialSettingsLoaded(h, s);
    // With every provider enabled, the full container shows and the reduced one hides; with none
    // enabled, the whole root container is gone.
    assertEquals("08", vis(all, some));
    f.onSocialSettingsLoaded(h, new SocialSettings());
    assertEquals("8", vis(f.rootContainer));
    // A click on the linked-in button still ends in a login, because the menu row then reads
    // "Settings".
    all.findViewById(linked_in_button).performClick();
    settle();
    assertEquals("Settings", menu.getAdapter().getItem(2));
  }

  @Test
  public void forgotPassword() {
    TextView link = text(login(), forgot_password_text_view);
    ((Spannable) link.getText()).getSpans(0, 9, ClickableSpan.class)[0].onClick(link);
    View v = top(modal()).getView();
    submit(v, reset_password_button, "");
    assertNotNull(text(v, email_edit_text).getError());
    submit(v, reset_password_button, ME);
    // A valid email shows the confirmation text, visibility 0.
    assertEquals("0", vis(v.findViewById(confirmation_text_view)));
  }

  @Test
  public void signUp() {
    login();
    // Check-in on an event card while logged out opens a sign-up modal. After sign-up the modal
    // shows badge settings that carry the event id as nextEventId.
    main.switchContent(EventCardFragment.newInstance("e1"));
    settle();
    top(main).getView().findViewById(check_in_button).performClick();
    FragmentActivity m = modal();
    submit(top(m).getView(), sign_up_button, "new@example.com", "pw");
    assertEquals("e1", ((EventBadgeSettings) top(m)).getArguments().getString("nextEventId"));
  }

  @Test
  public void flowUtils() {
    login();
    FlowUtils flow = main.getObjectGraph().get(FlowUtils.class);
    // While logged out, the gate yields the login fragment.
    assertTrue(flow.loginOrCompleteProfileFragment().toBlocking().single() instanceof LoginFragment);
    boolean[] ran = {false};
    // loginedAction defers the action behind a login modal; the action runs only after the login
    // there succeeds, and the modal then finishes.
    flow.loginedAction(() -> ran[0] = true, main);
    FragmentActivity m = modal();
    submit(top(m).getView(), sign_up_button, ME, "secret");
    assertTrue(ran[0] && m.isFinishing());
    // Once logged in with a current event id, the gate yields badge settings instead.
    main.getObjectGraph().get(ReactiveDataFacade.class).setEventId("e1");
    assertTrue(flow.loginOrCompleteProfileFragment().toBlocking().single() instanceof EventBadgeSettings);
  }
}
