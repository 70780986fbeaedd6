/*
 * Shows a list of sessions in a RecyclerView, one row per session with its formatted time span,
 * its title and a reminder checkbox. setItems replaces all rows at once. Each bind reads the
 * reminder state from the shared SessionReminderController and wires two click handlers. The
 * checkbox toggles the reminder through that controller, and the row passes the session to the
 * optional OnSessionClickListener.
 */
package com.brivivel.android.app.adapters.guide.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.kitapps.android.builder.retailatgoogle.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalScheduleAdapter extends RecyclerView.Adapter<PersonalScheduleAdapter.ViewHolder> {
    public interface OnSessionClickListener {
        void onSessionClick(Session session, int position);
    }

    private final Context mContext;
    private final SessionReminderController mReminderController;
    private OnSessionClickListener mSessionClickListener;
    /**
     * Starts empty, so getItemCount is 0 until setItems is first called.
     */
    private List<Session> mItems = new ArrayList<>();

    public PersonalScheduleAdapter(Context context, SessionReminderController reminderController) {
        mContext = context;
        mReminderController = reminderController;
    }

    public void setSessionClickListener(OnSessionClickListener listener) {
        mSessionClickListener = listener;
    }

    public void setItems(List<Session> items) {
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // setItems is called again. Every row is then rebound.
        mItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_item_personal_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Session session = mItems.get(position);
        long start = session.startTime.getTime();
        // A session without an end time becomes a zero-length range, so only its start is shown.
        long end = session.endTime != null ? session.endTime.getTime() : start;
        holder.time.setText(DateUtils.formatDateRange(mContext, start, end,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH
                        | DateUtils.FORMAT_SHOW_TIME));
        holder.title.setText(session.title);
        // Recycled holders still carry the previous row's check state, so every bind sets it again
        // from the controller.
        holder.reminder.setChecked(mReminderController.hasReminder(session.id));
        holder.reminder.setOnClickListener(v -> {
            // toggleReminder's return value becomes the checked state. The box therefore shows
            // what the controller holds after the toggle, not just what the tap did to it.
            holder.reminder.setChecked(mReminderController.toggleReminder(session));
            // Notification permission is requested only when a reminder was just turned on and the
            // device runs TIRAMISU or later. The request code is 0.
            if (holder.reminder.isChecked() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ((Activity) mContext).requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mSessionClickListener != null) {
                // session is the one captured at bind time, but the position is read at click time
                // and can be NO_POSITION (-1) while the row is being removed.
                mSessionClickListener.onSessionClick(session, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView title;
        final CheckBox reminder;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.personal_schedule_time);
            title = itemView.findViewById(R.id.personal_schedule_title);
            reminder = itemView.findViewById(R.id.personal_schedule_reminder);
        }
    }
}
