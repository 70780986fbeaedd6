package com.brivivel.android.app.ui;

/**
 * Where a content switch comes from: a screen's own action or the left menu.
 */
public enum Source {
    FRAGMENT,
    LEFT_MENU
}
