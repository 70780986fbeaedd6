/*
 * Shows one session's title, time range and description. A session handed in by the builder is
 * shown at once; otherwise the fragment waits for the first application config whose data holds a
 * session with sessionId. showSession stores what it shows in initialSession, so a view rebuilt
 * for the same instance redraws without loading again.
 */
package com.brivivel.android.app.fragments.schedule;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.utils.Utils;
import com.kitapps.android.builder.retailatgoogle.R;

import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class SessionFragment extends BaseAppFragment {
    String sessionId;

    Session initialSession;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_session;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (initialSession != null) {
            showSession(initialSession);
        } else {
            // Configs that lack the session are skipped, and first() ends the subscription after
            // one match; if the stream ends without a match, the resulting error is logged.
            addViewSubscription(getBaseActivity().getHoustonProvider().getApplicationConfig()
                    .map(config -> config.data.getSessionById(sessionId))
                    .filter(session -> session != null)
                    .first()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showSession, error -> Timber.e(error, "can not load session")));
        }
    }

    final void showSession(Session session) {
        initialSession = session;
        View view = getView();
        ((TextView) view.findViewById(R.id.session_title_text_view)).setText(session.title);
        TextView timeTextView = view.findViewById(R.id.session_time_text_view);
        if (session.startTime != null) {
            long start = session.startTime.getTime();
            // A missing end time collapses the range to a single moment at the start.
            long end = session.endTime != null ? session.endTime.getTime() : start;
            // The flags ask for weekday, date and time; formatDateRange does not repeat shared
            // parts, so a range within one day shows its date once.
            timeTextView.setText(DateUtils.formatDateRange(getActivity(), start, end,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME));
            timeTextView.setVisibility(View.VISIBLE);
        } else {
            timeTextView.setVisibility(View.GONE);
        }
        Utils.setValueOrHide(session.description,
                (TextView) view.findViewById(R.id.session_description_text_view));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.session);
    }
}
