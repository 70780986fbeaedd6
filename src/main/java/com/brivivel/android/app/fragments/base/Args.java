/*
 * Fills a fragment's fields from its arguments by convention: it finds a class named after the
 * fragment plus "Builder" and calls that class's static injectArguments(fragment).
 */
package com.brivivel.android.app.fragments.base;

import android.support.v4.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Args {
    private Args() {
    }

    public static void inject(Fragment fragment) {
        Class<?> type = fragment.getClass();
        Method injectArguments;
        try {
            // The Builder class is looked up for the exact runtime class. A subclass therefore
            // needs its own builder, and a parent's builder is not used for it.
            Class<?> builder = Class.forName(type.getName() + "Builder", true, type.getClassLoader());
            injectArguments = builder.getDeclaredMethod("injectArguments", type);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // A fragment without a builder or without a matching method is left untouched, with no
            // error.
            return;
        }
        try {
            // Allows invoking the method even when it is not public.
            injectArguments.setAccessible(true);
            injectArguments.invoke(null, fragment);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // The cause thrown inside injectArguments is unwrapped, so the real error surfaces in
            // the IllegalStateException.
            throw new IllegalStateException(e.getCause());
        }
    }
}
