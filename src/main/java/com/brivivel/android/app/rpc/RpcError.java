package com.brivivel.android.app.rpc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RpcError {
    /** the server's code for a missing or ended session */
    public static final int NOT_LOGGED_IN = -32001;

    public int code;
    public String message;
}
