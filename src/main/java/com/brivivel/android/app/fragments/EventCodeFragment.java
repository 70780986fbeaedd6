/*
 * Finds an event by the code the user types. Each tap takes one snapshot of the facade's event
 * tuple list and compares the code with each tuple's event code. The first match switches content
 * to the events list and then to that event's card, and closes the keyboard. An empty input, no
 * match or a load error each show an alert instead.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.Injectable;
import com.brivivel.android.app.utils.Utils;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class EventCodeFragment extends BaseAppFragment implements Injectable {

  @Inject
  ReactiveDataFacade mReactiveDataFacade;
  EditText enterCode;

  public static EventCodeFragment newInstance() {
    return new EventCodeFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_enter_code;
  }

  public void onFindEventClick() {
    final String code = enterCode.getText().toString();
    // An empty field never reaches the facade and only triggers the "please enter code" alert.
    if (TextUtils.isEmpty(code)) {
      Utils.showAlert(getActivity(), getString(R.string.please_enter_code));

    } else {
      // Each tap searches the current tuple list once.
      addSubscription(mReactiveDataFacade.getEventTuplesListUpdates().take(1).observeOn(AndroidSchedulers.mainThread())
          .subscribe(tuples -> onEventTuplesLoaded(code, tuples), this::onEventTuplesError));
    }
  }

  /**
   * Tuples with an empty event code are skipped, so they never match. The comparison is exact and
   * case-sensitive, and the loop stops at the first match.
   */
  private void onEventTuplesLoaded(String code, List<ReactiveDataFacade.EventCardTuple> tuples) {
    boolean isFound = false;
    for (ReactiveDataFacade.EventCardTuple tuple : tuples) {
      if (!TextUtils.isEmpty(tuple.second.eventCode) && code.equals(tuple.second.eventCode)) {
        // The events list is switched in first and the matched card second, with different flags.
        getBaseActivity().switchContent(EventsListFragment.newInstance(), true, false);

        final EventCardFragment fragment = EventCardFragment.newInstance(tuple.first.id);
        getBaseActivity().switchContent(fragment, false, true);

        Utils.hideKeyboard(getBaseActivity(), enterCode);
        isFound = true;
        break;
      }
    }
    // Reached when the list is empty or no tuple carries the entered code.
    if (!isFound) {
      Utils.showAlert(getActivity(), getString(R.string.nothing_found));
    }
  }

  /**
   * A failed list load is logged and shown as a generic error. The entered code is left in place
   * for another try.
   */
  private void onEventTuplesError(Throwable thr) {
    Timber.d(thr, "ERROR");
    Utils.showAlert(getActivity(), getString(R.string.unknown_error));
  }

  @Override
  public String getTitle(Context ctx) {
    return ctx.getString(R.string.event_code);
  }
}
