package com.brivivel.android.app.rpc;

/** An error answer of the server; mRpcError.message is the server's text. */
public class JsonRpcException extends RuntimeException {
    public RpcError mRpcError;

    public JsonRpcException(RpcError rpcError) {
        super(rpcError.message);
        mRpcError = rpcError;
    }
}
