/*
 * Shows one event's card (venue, address, description, header and static map) and runs the
 * check-in flow from a single button. onCreate builds a cached stream that pairs the event's tuple
 * with the login state. onViewCreated subscribes to it, and showEventCard redraws the card and
 * picks the button's action on every emission. Button actions start login, open the event, or
 * launch password, Eventbrite-login and badge-selector screens for a result. onActivityResult
 * chains those results into a check-in. A successful check-in refreshes the tuple list, reports to
 * KeenHelper and reopens the event in MainActivity.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.activities.BaseMainActivity;
import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.annotations.AppId;
import com.brivivel.android.app.annotations.EventId;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment;
import com.brivivel.android.app.fragments.profile.SignupFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.eventbrite.EventbriteAttendee;
import com.brivivel.android.app.model.events.Event;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.ActivityUtils;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.BrivivelButton;
import com.brivivel.android.app.widget.HeaderView;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.android.app.widget.RichTextView;
import com.kitapps.android.builder.retailatgoogle.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class EventCardFragment extends BaseAppFragment implements Injectable {

  /**
   * Request codes for the three child screens. onActivityResult tells their results apart by these
   * values.
   */
  public static final int REQUEST_CODE_EVENT_PASSWORD = 31;
  public static final int REQUEST_CODE_SELECT_BADGE = 32;
  public static final int REQUEST_CODE_EVENTBRITE = 33;

  /**
   * Id of the event this card shows. findEventTuple matches it against each tuple's event id, and
   * it is passed on to sign-up, check-in and MainActivity.
   */
  String eventId;

  @Inject
  ReactiveDataFacade mReactiveDataFacade;
  @Inject
  SocialProvider mSocialProvider;
  @Inject
  KeenHelper mKeenHelper;
  @ForApplication
  @Inject
  SharedPreferences mAppSharedPreferences;
  /**
   * Built once in onCreate rather than with the view, so a recreated view subscribes again without
   * rebuilding the stream.
   */
  private Observable<Pair<ReactiveDataFacade.EventCardTuple, Boolean>> mCardLoginedPair;

  @AppId
  @Inject
  String appId;
  /** app's current event, used when opening check-in screens */
  @Inject
  @EventId
  String mCurrentEventId;

  RichTextView description;
  TextView location;
  TextView venue;

  BrivivelButton checkInButton;
  View buyTicketsButton;
  HeaderView headerView;
  ImageView staticMapImageView;
  ProgressLayout progressLayout;

  //non-bonded
  private EventbriteAttendee mEventbriteAttendee;

  public static EventCardFragment newInstance(String eventId) {
    return EventCardFragmentBuilder.newEventCardFragment(eventId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A profile error is turned into "not logged in" instead of failing the card. The combined
    // stream then keeps false as the latest login value.
    Observable<Boolean> isLoginedObservable = mReactiveDataFacade.getProfileUpdates()
        .map(p -> p != null)
        .onErrorReturn(thr -> false);

    // combineLatest emits only after both the tuple list and the login state have produced a
    // value. After that, an update from either side emits a new pair. cache shares one upstream
    // subscription and replays earlier pairs to later subscribers.
    mCardLoginedPair = Observable.combineLatest(
        mReactiveDataFacade.getEventTuplesListUpdates().map(this::findEventTuple),
        isLoginedObservable,
        (tuple, isLogined) -> Pair.create(tuple, isLogined))
        .observeOn(AndroidSchedulers.mainThread())
        .cache(1);
  }

  /**
   * Linear search by event id that returns the first matching tuple.
   */
  private ReactiveDataFacade.EventCardTuple findEventTuple(List<ReactiveDataFacade.EventCardTuple> mEventTuples) {
    for (ReactiveDataFacade.EventCardTuple tuple : mEventTuples) {
      if (tuple.first.id.equals(eventId)) {
        return tuple;
      }
    }
    // Throwing inside the map step ends the stream with an error. That error reaches
    // onEventCardError, which shows an alert and goes back.
    throw new IllegalStateException("No such event");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_event_card;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The progress state stays until the first pair arrives. showEventCard then switches to
    // content.
    progressLayout.switchState(ProgressLayout.State.PROGRESS);

    // Used both as the corner radius for the rounded map image and, through the posted task, after
    // layout.
    int smallMargin = getResources().getDimensionPixelSize(R.dimen.extra_small_margin);

    // addSubscription ties the subscription to the fragment's subscription handling. The lambda
    // captures smallMargin so each emission reuses it.
    addSubscription(mCardLoginedPair.subscribe(
        pair -> showEventCard(smallMargin, pair),
        this::onEventCardError
        ));

  }

  /**
   * Runs on the main thread for each emitted pair and redraws the same views each time.
   */
  private void showEventCard(int smallMargin, Pair<ReactiveDataFacade.EventCardTuple, Boolean> pair) {
    progressLayout.switchState(ProgressLayout.State.CONTENT);

    ReactiveDataFacade.EventCardTuple tuple = pair.first;
    final boolean isLogined = pair.second;

    Timber.d("update for event card, tule %s, isLogined = %b", tuple, isLogined);
    final Event event = tuple.first;

    final EventCard eventCard = tuple.second;

    // check-in button
    {
      //set default text
      checkInButton.setText(getString(R.string.check_in));
      // The defaults are written first on every emission because the button is reused. Branches
      // below that set only a listener keep these defaults, or the Eventbrite icon and colour,
      // instead of values left over from an earlier state.
      checkInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
      checkInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));

      final boolean hasEventbrite = eventCard.hasEventbrite();
      if (hasEventbrite) {
        checkInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_event_card_eventbrite));
        checkInButton.setBackgroundDrawableColor(0xFFEE6632);

        // The buy-tickets button appears only for Eventbrite events whose ticketing allows
        // selling. Otherwise it is hidden.
        this.buyTicketsButton.setVisibility(eventCard.ticketing.settingsSellTickets ? View.VISIBLE : View.GONE);
        this.buyTicketsButton.setOnClickListener(v -> onBuyTicketsClick(eventCard, v));

      } else {
        checkInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
        checkInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));
        this.buyTicketsButton.setVisibility(View.GONE);

      }
      Timber.d("Setup check in button");
      // The branches are checked in priority order: already checked in, then not open yet, then
      // closed, then not logged in, then the logged-in actions. A checked-in, logged-in user
      // always gets "go to event", whatever the check-in dates are.
      if (isLogined && event.attendee != null && event.attendee.checkedIn) {
        Timber.d("isLogined && event.attendee != null && event.attendee.checkedIn");
        checkInButton.setText(getString(R.string.goto_event));
        checkInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
        checkInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));
        checkInButton.setOnClickListener(this::onGoToEventClick);

      } else {
        Timber.d("eventCard.startCheckins: " + eventCard.startCheckins);
        Timber.d("eventCard.startCheckinsDate : " + eventCard.startCheckinsDate);
        // Example: with startCheckins "date" and startCheckinsDate two hours ahead, the current
        // time is still below the date. The button then reads the "starts in" text plus a relative
        // span from Utils.getRelativeTimeSpanString. Tapping it shows the opening date.
        if (eventCard.startCheckins != null && eventCard.startCheckinsDate != null
            && eventCard.startCheckins.equals("date")
            && System.currentTimeMillis() < eventCard.startCheckinsDate.getTime()) {
          Timber.d("checkin is not available yet...");
          checkInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_checkin_starts_in));
          checkInButton.setBackgroundDrawableColor(0xFF9BCEED);
          checkInButton.setText(getString(R.string.checkin_starts_in) + Utils.getRelativeTimeSpanString(eventCard.startCheckinsDate.getTime(), getActivity()));
          checkInButton.setOnClickListener(v -> onCheckInOpensLater(eventCard, v));

        } else if (eventCard.endCheckins != null && eventCard.endCheckinsDate != null
            && eventCard.endCheckins.equals("date")
            && System.currentTimeMillis() > eventCard.endCheckinsDate.getTime()) {
          // Reached only when check-in is already open. With endCheckins "date" and an end time
          // already passed, the button shows the closed state and its tap shows an explanatory
          // alert.
          Timber.d("checkin is already closed...");
          checkInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_checkin_closed));
          checkInButton.setBackgroundDrawableColor(0xFF9BCEED);
          checkInButton.setText(getString(R.string.checkin_is_now_closed));
          checkInButton.setOnClickListener(v -> onCheckInClosed(v));

        } else if (!isLogined) {
          // A logged-out user inside the check-in window is sent to sign-up. That sign-up carries
          // this event id as the next event.
          Timber.d("!isLogined");
          // make default settings
          checkInButton.setText(getString(R.string.check_in));
          checkInButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_ok));
          checkInButton.setBackgroundDrawableColor(getResources().getColor(R.color.brivivel_blue));
          checkInButton.setOnClickListener(this::onLoginClick);

        } else {
          Timber.d("loginned...");
          //check action
          if (event.attended) {
            // The user already attends the event, so a tap checks in directly with the attendee's
            // badge, with no badge selector and a false dialog flag.
            Timber.d("event.attended");
            final String badgeId = event.attendee.badge.id;
            checkInButton.setText(getString(R.string.check_in));
            checkInButton.setOnClickListener(v -> onCheckInWithBadgeClick(badgeId, v));

          } else {
            Timber.d("not attended");
            // Eventbrite events whose ticketing requires login go to the password or
            // Eventbrite-login path. Other events go to onAttendeeClick.
            if (hasEventbrite && eventCard.ticketing.settingsRequireLogin) {
              Timber.d("eventbrite");
              checkInButton.setOnClickListener(v -> onEventbriteOrPasswordClick(eventCard, v));
            } else {
              Timber.d("not eventbrite");
              checkInButton.setOnClickListener(v -> onAttendeeClick(eventCard, hasEventbrite, v));
            }
          }
        }
      }
    }

    // fill data

    Utils.setValueOrHide(eventCard.venue, venue);
    // Utils.setValueOrHide fills venue and address or hides those views. The description is always
    // set.
    Utils.setValueOrHide(eventCard.address, location);
    description.setText(eventCard.about);

    // Any exception while building the header falls back to its placeholder instead of failing the
    // whole card. The header colour comes from the app preferences, with a built-in default.
    try {
      headerView.setVisibility(View.VISIBLE);
      headerView.setEventCard(eventCard, mAppSharedPreferences.getInt("app_color",
          0xFF249CDD));

    } catch (Exception exc) {
      headerView.showPlaceholder();
    }

    // Posting defers the map load until the image view has been laid out, so its measured width
    // and height can size the map request.
    staticMapImageView.post(() -> loadStaticMap(eventCard, smallMargin));
  }

  private void onBuyTicketsClick(EventCard eventCard, View __) {
    Utils.openEventbriteBuyTicketsPage(getBaseActivity(), eventCard.ticketing.eventId);
  }

  private void onGoToEventClick(View __) {
    openEvent();
  }

  private void onCheckInOpensLater(EventCard eventCard, View __) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.alert);
    builder.setMessage(
        getString(R.string.this_event_opens_for_checkin_on) + DateUtils.formatDateTime(getActivity(),
            eventCard.startCheckinsDate.getTime(),
            DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_YEAR));
    builder.setPositiveButton(android.R.string.ok, null);
    builder.create().show();
  }

  private void onCheckInClosed(View __) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.alert);
    builder.setMessage(R.string.event_closed_and_no_longer_message);
    builder.setPositiveButton(android.R.string.ok, null);
    builder.create().show();
  }

  private void onLoginClick(View __) {
    login();
  }

  private void onCheckInWithBadgeClick(String badgeId, View __) {
    checkInWithBadge(badgeId, false);
  }

  private void onEventbriteOrPasswordClick(EventCard eventCard, View __) {
    // Protected events ask for the event password first, passing true so that the password result
    // continues to Eventbrite login. Other events open Eventbrite login directly.
    if (eventCard.visibility.equals("protected")) {
      EventPasswordFragment fragment = EventPasswordFragment.newInstance(eventCard.eventCode, true);
      startActivityForResult(
          ActivityUtils.detailsActivityIntent(mCurrentEventId, getBaseActivity(), fragment),
          REQUEST_CODE_EVENT_PASSWORD);

    } else {
      EventbriteLoginFragment fragment = EventbriteLoginFragment.newInstance(eventId);
      startActivityForResult(
          ActivityUtils.detailsActivityIntent(mCurrentEventId, getBaseActivity(), fragment),
          REQUEST_CODE_EVENTBRITE);
    }
  }

  private void onAttendeeClick(EventCard eventCard, boolean hasEventbrite, View __) {
    // Protected events ask for the password and pass along whether the event uses Eventbrite.
    // Utils.nullSafe is given false as the fallback for the visibility check.
    if (Utils.nullSafe(() -> eventCard.visibility.equals("protected"), false)) {
      //ask for the event password
      EventPasswordFragment fragment = EventPasswordFragment.newInstance(
          eventCard.eventCode, hasEventbrite);
      startActivityForResult(
          ModalActivity.intent(getActivity(), appId, mCurrentEventId, fragment),
          REQUEST_CODE_EVENT_PASSWORD);

    } else {
      //just open BadgeSelector
      openBadgeSelector(null);
    }
  }

  /**
   * Requests a static map image at scale 2 and zoom 13, centred on the event's coordinates with a
   * venue marker. Picasso loads it into the view with rounded corners of smallMargin.
   */
  private void loadStaticMap(EventCard eventCard, int smallMargin) {
    // The posted task can run later, so it checks that the view field still holds a view.
    if (staticMapImageView != null) {
      Utils.StatiGoogleMapBuilder mapBuilder = Utils.StatiGoogleMapBuilder.create(
          staticMapImageView.getMeasuredWidth(),
          staticMapImageView.getMeasuredHeight(),
          2 // map scale
      );

      final String imgUrl = mapBuilder
          .zoom(13)
          .center(eventCard.lat, eventCard.lng)
          .addMarker(eventCard.lat, eventCard.lng,
              "http://assets.eventapp.example/builder/0.10.14-staging/img/preview-map-places/venue.png")
          .build();

      Timber.d("static map url: " + imgUrl);

      Picasso.with(getActivity())
          .load(imgUrl)
          .transform(new RoundedTransformation(smallMargin, 0))
          .into(staticMapImageView);
    }
  }

  /**
   * Handles both a missing event and any other stream error. It logs the error, alerts the user,
   * then leaves the screen through onBackPressed.
   */
  private void onEventCardError(Throwable thr) {
    Timber.e(thr, "failed to show eventCard");
    Utils.showAlert(getActivity(), getString(R.string.event_can_not_be_shown));
    getBaseActivity().onBackPressed();
  }

  /**
   * Opens the badge list for a result. An Eventbrite attendee, when given, is turned into
   * ProfileDataBundle data for it; a null attendee goes through Utils.nullSafe.
   */
  private void openBadgeSelector(EventbriteAttendee eventbriteAttendee) {
    ProfileDataBundle profileDataBundle = Utils.nullSafe(
        () -> ProfileDataBundle.fromEventbriteAttendee(eventbriteAttendee));

    BadgesListFragment fragment = BadgesListFragmentBuilder.newBadgesListFragment(
        profileDataBundle, true);

    startActivityForResult(
        BaseMainActivity.intent(getActivity(), DetailsActivity.class, appId, mCurrentEventId, fragment),
        REQUEST_CODE_SELECT_BADGE);
  }

  /**
   * Starts profile creation with this event id as the next event, so sign-up can return to it.
   */
  private void login() {
    FlowUtils.showCreateProfileFragment(new SignupFragmentBuilder()
                      .nextEventId(eventId)
                      .build(), getBaseActivity());
  }

  /**
   * Closes the events screen before opening MainActivity with the app and event ids.
   */
  private void openEvent() {
    getBaseActivity().finish();

    Intent activity = new Intent(getActivity(), MainActivity.class);
    BaseAppActivity.putArgs(activity, appId, eventId);
    startActivity(activity);
  }

  /**
   * Plain badge check-in. The button path passes false for the dialog flag, and the badge-selector
   * result passes true.
   */
  private void checkInWithBadge(String badgeId, boolean isNeedDialog) {
    Observable<String[]> badgeCheckinRequest = mSocialProvider.checkin(eventId, badgeId);
    metaCheckin(badgeCheckinRequest, isNeedDialog);
  }

  private void checkInWithEventbrite(String badgeId, final EventbriteAttendee eventbriteAttendee) {
    Observable<String[]> eventbriteCheckinRequest = mSocialProvider.eventbriteCheckin(
        getActivity(),
        badgeId,
        eventbriteAttendee.email,
        eventbriteAttendee.orderId,
        eventbriteAttendee.barcode,
        eventId
    );
    metaCheckin(eventbriteCheckinRequest, true);
  }

  /**
   * All check-ins end here. doOnNext asks the facade to refresh the tuple list before the
   * subscriber reports the check-in and opens the event. Errors go to onCheckinError.
   */
  private void metaCheckin(final Observable<String[]> checkIn, final boolean isNeedDialog) {
    addSubscription(checkIn
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(this::onCheckinSuccess)
        .subscribe(
            loginInfo -> onCheckinDone(isNeedDialog, loginInfo),
            this::onCheckinError
        ));
  }

  /**
   * The response is not read. The success only triggers a reload so other subscribers see the new
   * check-in state.
   */
  private void onCheckinSuccess(String[] loginInfo) {
    mReactiveDataFacade.updateEventTuplesList();
  }

  /**
   * The dialog flag is only forwarded to the check-in report before the event opens.
   */
  private void onCheckinDone(boolean isNeedDialog, String[] loginInfo) {
    mKeenHelper.reportCheckin(eventId, isNeedDialog);
    openEvent();
  }

  /**
   * The activity can be gone by the time the request fails, so the error is shown only while the
   * fragment is attached.
   */
  private void onCheckinError(Throwable thr) {
    if (getActivity() != null) {
      String errorMsg = getString(R.string.checkin_failed_due_to_error);
      Utils.userError(getActivity(), thr, errorMsg, "error while checkin");
    }
  }

  /**
   * Chains the child screens together. Password leads to Eventbrite login or the badge selector,
   * Eventbrite login leads to the badge selector, and the badge selector leads to check-in.
   * Results other than RESULT_OK are ignored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == REQUEST_CODE_SELECT_BADGE) {
        // A stored Eventbrite attendee from an earlier Eventbrite result selects the Eventbrite
        // check-in. Without one, the selected badge is used for a plain check-in.
        String badgeId = data.getStringExtra("badgeId");

        if (mEventbriteAttendee != null) {
          checkInWithEventbrite(badgeId, mEventbriteAttendee);
        } else {
          checkInWithBadge(badgeId, true);
        }

      } else if (requestCode == REQUEST_CODE_EVENTBRITE) {
        // Keeps the attendee in memory so that the badge result chooses the Eventbrite check-in.
        EventbriteAttendee eventbriteAttendee = data.getParcelableExtra("eventbrite_attendee");
        onEventbriteResponse(eventbriteAttendee);

      } else if (requestCode == REQUEST_CODE_EVENT_PASSWORD) {
        // Reads whether the event uses Eventbrite, defaulting to false, to decide the next screen.
        boolean isEventbrite = data.getBooleanExtra("EventPasswordFragment.PARAM_IS_EVENTBRITE", false);
        onEnterAccessCode(isEventbrite);
      }
    }
  }

  /**
   * Stores the attendee before opening the badge selector. onActivityResult relies on this field
   * when the badge is chosen.
   */
  public void onEventbriteResponse(EventbriteAttendee eventbriteAttendee) {
    mEventbriteAttendee = eventbriteAttendee;
    openBadgeSelector(eventbriteAttendee);
  }

  @Override
  public String getTitle(Context ctx) {
    return ctx.getString(R.string.about_event);
  }

  /**
   * Eventbrite events still need an Eventbrite login after the code is entered. Other events go
   * straight to badge selection.
   */
  public void onEnterAccessCode(boolean isEventbrite) {
    if (isEventbrite) {
      //show Eventbrite login screen
      EventbriteLoginFragment fragment = EventbriteLoginFragment.newInstance(eventId);
      startActivityForResult(
          ModalActivity.intent(getActivity(), appId, mCurrentEventId, fragment),
          REQUEST_CODE_EVENTBRITE);
    } else {
      //open badge selector
      openBadgeSelector(null);
    }
  }
}
