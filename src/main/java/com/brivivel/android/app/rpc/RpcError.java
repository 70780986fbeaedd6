/*
 * Jackson binding of a JSON-RPC error object, where unrecognised fields are ignored rather than
 * failing the bind.
 */
package com.brivivel.android.app.rpc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RpcError {
    public static final int NOT_LOGGED_IN = -32001;

    public int code;
    public String message;
}
