/*
 * Builds a tappable horizontal button in code: a rounded gray background, then a 24dp icon and a
 * white 16sp label centered side by side. The background GradientDrawable is kept in a field, so
 * setBackgroundDrawableColor recolors it in place instead of replacing the view's background.
 * setImageDrawable hides the icon slot when it is given null, so the label is then centered alone.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BrivivelButton extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mLabel;
    private final GradientDrawable mBackground;

    public BrivivelButton(Context context) {
        this(context, null);
    }

    public BrivivelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        // Sizes are given in dp and converted through dp, so the 12dp padding and the 48dp minimum
        // height hold on every screen density.
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        setMinimumHeight(dp(48));

        mBackground = new GradientDrawable();
        mBackground.setCornerRadius(dp(4));
        mBackground.setColor(Color.GRAY);
        setBackground(mBackground);

        mIcon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        // The 8dp gap belongs to the icon's layout params, so it collapses along with the icon
        // when the icon is GONE.
        iconParams.rightMargin = dp(8);
        addView(mIcon, iconParams);

        mLabel = new TextView(context);
        mLabel.setTextColor(Color.WHITE);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        mLabel.setText(text);
    }

    public void setImageDrawable(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
        mIcon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setBackgroundDrawableColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }

    private int dp(int value) {
        // For example, at density 2.625, dp(12) is 31.5, which rounds to 32 pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
