/*
 * Empty marker interface that declares no methods, so implementing it only tags a type.
 */
package com.brivivel.android.app.utils;

public interface Injectable {
}
