/*
 * Static helpers for Android UI and formatting. They cover alert dialogs that prefer messages from
 * ExplainedException or JsonRpcException over fallback text, view visibility and clickable text,
 * null-tolerant getters and comparators, social network lookup by source string, connectivity
 * checks, and a builder for static map image URLs.
 */
package com.brivivel.android.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.androidsocialnetworks.lib.SocialNetwork;
import com.androidsocialnetworks.lib.SocialNetworkManager;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.kitapps.android.builder.retailatgoogle.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

public final class Utils {
    private Utils() {
    }

    public static void showAlert(Context context, String message) {
        showAlert(context, null, message);
    }

    public static void showAlert(Context context, String title, String message) {
        // A null context makes the call a no-op.
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void userError(Context context, Throwable error, String userMessage, String logMessage) {
        Timber.e(error, logMessage);
        // The error's own text is shown only for an ExplainedException with a non-empty message.
        // Everything else shows userMessage, while the full error is always logged first.
        String shown = error instanceof ExplainedException && !TextUtils.isEmpty(error.getMessage())
                ? error.getMessage()
                : userMessage;
        showAlert(context, shown);
    }

    public static void serverError(Context context, Throwable error, String fallback, String logMessage) {
        // For a JsonRpcException the server's message is preferred over fallback, and an empty
        // message falls back. An ExplainedException still overrides both inside userError.
        String message = error instanceof JsonRpcException ? error.getMessage() : null;
        userError(context, error, TextUtils.isEmpty(message) ? fallback : message, logMessage);
    }

    /**
     * Null or empty text hides the view with GONE, so it takes no layout space.
     */
    public static void setValueOrHide(String value, TextView view) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(value);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets a chain such as () -> a.b().c() return null when any link in it is null. Only
     * NullPointerException is caught, so other exceptions still propagate.
     */
    public static <T> T nullSafe(Func0<T> supplier) {
        try {
            return supplier.call();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Also substitutes defaultValue when the supplier itself returns null.
     */
    public static <T> T nullSafe(Func0<T> supplier, T defaultValue) {
        T value = nullSafe(supplier);
        return value == null ? defaultValue : value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Comparator<T> compareBy(Func1<T, ? extends Comparable> key) {
        return (left, right) -> {
            Comparable leftKey = key.call(left);
            Comparable rightKey = key.call(right);
            if (leftKey == null || rightKey == null) {
                return leftKey == rightKey ? 0 : leftKey == null ? -1 : 1;
            }
            return leftKey.compareTo(rightKey);
        };
    }

    /**
     * Formats the time relative to the current clock, with a minimum resolution of one minute.
     */
    public static String getRelativeTimeSpanString(long time, Context context) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static void openEventbriteBuyTicketsPage(Activity activity, String ticketingEventId) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.eventbrite.com/e/" + Uri.encode(ticketingEventId)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "no browser for the tickets page");
        }
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager manager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the keyboard is left as it is.
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * socialSource must not be null, because switching on a null String throws
     * NullPointerException. Unknown sources return the raw string as their label.
     */
    public static String getSocialNetworkName(String socialSource, Context context) {
        switch (socialSource) {
            case "facebook":
                return context.getString(R.string.label_facebook);
            case "twitter":
                return context.getString(R.string.label_twitter);
            case "linkedin":
                return context.getString(R.string.label_linkedin);
            case "googleplus":
                return context.getString(R.string.label_google_plus);
            default:
                return socialSource;
        }
    }

    public static int getSocialNetworkIconResource(String socialSource) {
        switch (socialSource) {
            case "facebook":
                return R.drawable.ic_social_facebook;
            case "twitter":
                return R.drawable.ic_social_twitter;
            case "linkedin":
                return R.drawable.ic_social_linkedin;
            case "googleplus":
                return R.drawable.ic_social_googleplus;
            default:
                // Unknown sources fall back to the platform share icon.
                return android.R.drawable.ic_menu_share;
        }
    }

    public static SocialNetwork getSocialNetworkByBrivivelSn(
            SocialNetworkManager manager, com.brivivel.android.app.model.SocialNetwork network) {
        switch (network) {
            case facebook:
                return manager.getSocialNetwork(SocialNetwork.FACEBOOK);
            case twitter:
                return manager.getSocialNetwork(SocialNetwork.TWITTER);
            case linkedin:
                return manager.getSocialNetwork(SocialNetwork.LINKEDIN);
            case googleplus:
                return manager.getSocialNetwork(SocialNetwork.GOOGLE_PLUS);
            // Reached only for an enum constant beyond the four mapped here.
            default:
                throw new IllegalArgumentException("Unknown social network " + network);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports true only for an active network that is connected. A missing connectivity
        // service and a missing active network both mean unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void clickify(TextView view, String clickablePart, Action0 action) {
        String text = view.getText().toString();
        int start = text.indexOf(clickablePart);
        // If the part is absent, the view's text is replaced by the part alone, which becomes
        // wholly clickable.
        if (start < 0) {
            text = clickablePart;
            start = 0;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.call();
            }
        }, start, start + clickablePart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns a shared immutable empty list for null, so adding to that result throws.
     */
    public static <T> List<T> emptyIfNull(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    /**
     * Assembles a static map image URL. Size and scale come from the constructor, while zoom,
     * center and markers are optional and are appended in that order.
     */
    public static class StatiGoogleMapBuilder {
        /**
         * Upper bound for each side, applied after dividing by the scale.
         */
        private static final int MAX_SIZE = 640;

        private final int mWidth;
        private final int mHeight;
        private final int mScale;
        /**
         * -1 means unset, and build omits zoom for any negative value.
         */
        private int mZoom = -1;
        private String mCenter;
        private final StringBuilder mMarkers = new StringBuilder();

        private StatiGoogleMapBuilder(int width, int height, int scale) {
            // Pixel sizes are divided by the scale and then clamped to the range 1 to 640. For
            // example, 1080x600 at scale 2 gives 540x300, 1500 wide at scale 2 gives 640, and a
            // scale below 1 counts as 1.
            mScale = Math.max(scale, 1);
            mWidth = clamp(width / mScale);
            mHeight = clamp(height / mScale);
        }

        public static StatiGoogleMapBuilder create(int width, int height, int scale) {
            return new StatiGoogleMapBuilder(width, height, scale);
        }

        public StatiGoogleMapBuilder zoom(int zoom) {
            mZoom = zoom;
            return this;
        }

        public StatiGoogleMapBuilder center(double lat, double lng) {
            // Relies on Double.toString, so 51.5 and -0.12 become 51.5,-0.12.
            mCenter = lat + "," + lng;
            return this;
        }

        public StatiGoogleMapBuilder addMarker(double lat, double lng, String iconUrl) {
            // Each call appends a separate markers parameter, already prefixed with & so that
            // build can join it directly.
            mMarkers.append("&markers=");
            if (iconUrl != null) {
                // Only the icon prefix and its trailing separator are URL-encoded, while the
                // coordinates are appended as plain text.
                mMarkers.append(encode("icon:" + iconUrl + "|"));
            }
            mMarkers.append(lat).append(',').append(lng);
            return this;
        }

        public String build() {
            StringBuilder url = new StringBuilder("https://maps.googleapis.com/maps/api/staticmap?size=")
                    .append(mWidth).append('x').append(mHeight)
                    .append("&scale=").append(mScale);
            if (mZoom >= 0) {
                url.append("&zoom=").append(mZoom);
            }
            if (mCenter != null) {
                url.append("&center=").append(mCenter);
            }
            return url.append(mMarkers).toString();
        }

        private static int clamp(int size) {
            return Math.min(Math.max(size, 1), MAX_SIZE);
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform is required to support UTF-8, so this branch is unreachable.
                throw new AssertionError(e);
            }
        }
    }
}
