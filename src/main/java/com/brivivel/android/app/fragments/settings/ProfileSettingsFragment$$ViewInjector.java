/*
 * Binds the settings layout's views to ProfileSettingsFragment's package-visible fields and
 * attaches click listeners that forward to its methods. inject finds each id in the source view
 * through the Finder and casts the view when the field has a narrower type. reset later nulls the
 * stored view fields.
 */
package com.brivivel.android.app.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.kitapps.android.builder.retailatgoogle.R;

public class ProfileSettingsFragment$$ViewInjector<T extends ProfileSettingsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up as required, so a layout missing any of them fails here rather than
   * later. The string is only the label ButterKnife puts in that failure message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.badges_count_textview, "field 'mBadgesCountTextView'");
    target.badgesCountTextView = finder.castView(view, R.id.badges_count_textview, "field 'mBadgesCountTextView'");
    view = finder.findRequiredView(source, R.id.badges_button, "field 'badgesButton' and method 'showBadges'");
    target.badgesButton = view;
    // The anonymous listeners capture target, which is why it is final. On every click they call
    // one fragment method and ignore which view was clicked.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.showBadges();
      }
    });
    view = finder.findRequiredView(source, R.id.private_messages_switch, "field 'privateMessagesSwitch'");
    target.privateMessagesSwitch = finder.castView(view, R.id.private_messages_switch, "field 'privateMessagesSwitch'");
    view = finder.findRequiredView(source, R.id.push_notifications_switch, "field 'pushNotificationsSwitch'");
    target.pushNotificationsSwitch = finder.castView(view, R.id.push_notifications_switch, "field 'pushNotificationsSwitch'");
    view = finder.findRequiredView(source, R.id.sounds_switch, "field 'soundsSwitch'");
    target.soundsSwitch = finder.castView(view, R.id.sounds_switch, "field 'soundsSwitch'");
    view = finder.findRequiredView(source, R.id.logout, "field 'mLogout' and method 'onLogoutClick'");
    target.logoutView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.confirmLogout();
      }
    });
    // The policy and terms rows have no field, so only their listeners keep a reference to target.
    view = finder.findRequiredView(source, R.id.private_policy, "method 'openPrivatePolicy'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.openPrivacyPolicy();
      }
    });
    view = finder.findRequiredView(source, R.id.terms_of_services, "method 'openTermsOfServices'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.openTermsOfServices();
      }
    });
  }

  /**
   * Clears only the six fields assigned in inject. Listeners set on the views still hold target
   * until those views themselves are released.
   */
  @Override public void reset(T target) {
    target.badgesCountTextView = null;
    target.badgesButton = null;
    target.privateMessagesSwitch = null;
    target.pushNotificationsSwitch = null;
    target.soundsSwitch = null;
    target.logoutView = null;
  }
}
