/*
 * Shows a banner made of a center-cropped image that fills the view, a white shadowed title pinned
 * to the bottom-left over it, and a solid background color behind both. Its height is derived from
 * its width unless the parent fixes it. The view starts in the placeholder state. setEventCard,
 * showPlaceholder and setApperence each reset the color, the title and the image. Every path that
 * ends without an image URL cancels any Picasso load still running, so a late image cannot appear
 * over the new content.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.model.config.Appearance;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.utils.Utils;
import com.kitapps.android.builder.retailatgoogle.R;
import com.squareup.picasso.Picasso;

public class HeaderView extends FrameLayout {
    private final ImageView mImage;
    private final TextView mTitle;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // The dark shadow keeps the white title readable over light parts of the image.
        mTitle.setShadowLayer(4, 0, 1, Color.BLACK);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(padding, padding, padding, padding);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));

        showPlaceholder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced only when the parent leaves it open (AT_MOST or UNSPECIFIED); then
        // it is 3/8 of the width, so a width of 1080 pixels gives an exact height of 405.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 3 * MeasureSpec.getSize(widthMeasureSpec) / 8;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEventCard(EventCard eventCard, int color) {
        String name = eventCard.name;
        // The card contributes only its name; any earlier image and its pending load are dropped.
        clearImage();
        setBackgroundColor(color);
        Utils.setValueOrHide(name, mTitle);
    }

    public void showPlaceholder() {
        clearImage();
        setBackgroundColor(getResources().getColor(R.color.brivivel_blue));
        Utils.setValueOrHide(null, mTitle);
    }

    public void setApperence(Appearance appearance, boolean showTitle) {
        // A null or empty color falls back to the app's blue; any other value must be a string
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        int color = TextUtils.isEmpty(appearance.color)
                ? getResources().getColor(R.color.brivivel_blue)
                : Color.parseColor(appearance.color);
        setBackgroundColor(color);
        Utils.setValueOrHide(showTitle ? appearance.title : null, mTitle);
        if (TextUtils.isEmpty(appearance.imageUrl)) {
            clearImage();
        } else {
            // fit() waits until the view has been measured before loading, and centerCrop matches
            // the ImageView's own scale type.
            Picasso.with(getContext()).load(appearance.imageUrl).fit().centerCrop().into(mImage);
        }
    }

    private void clearImage() {
        Picasso.with(getContext()).cancelRequest(mImage);
        mImage.setImageDrawable(null);
    }
}
