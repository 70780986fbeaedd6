/*
 * Fast-scroller section indicator that shows only the first character of the section title,
 * upper-cased with the device's default locale.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class SingleLetterSectionTitleIndicator extends SectionTitleIndicator<String> {
    public SingleLetterSectionTitleIndicator(Context context) {
        super(context);
    }

    public SingleLetterSectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLetterSectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSection(String section) {
        String title = section == null ? "" : section.trim();
        // For example, " apple " trims to "apple" and shows "A"; a null or all-space section shows
        // an empty title.
        setTitleText(title.isEmpty() ? "" : title.substring(0, 1).toUpperCase(Locale.getDefault()));
    }
}
