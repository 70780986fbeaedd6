/*
 * A TextView that renders an HTML string as styled text, with links made tappable by the
 * LinkMovementMethod set at construction.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class RichTextView extends TextView {
    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * This overloads TextView's setText(CharSequence) rather than overriding it, so only calls
     * with a String argument are parsed as HTML; null becomes empty text.
     */
    @SuppressWarnings("deprecation")
    public void setText(String html) {
        super.setText(html == null ? "" : Html.fromHtml(html));
    }
}
