/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.brivivel.android.app.model.exceptions;

public class ExplainedException extends RuntimeException {
    public ExplainedException(String message) {
        super(message);
    }
}
