/*
 * Declares two bare constants, FRAGMENT and LEFT_MENU, with no fields or methods.
 */
package com.brivivel.android.app.ui;

public enum Source {
    FRAGMENT,
    LEFT_MENU
}
