/*
 * Unchecked exception that carries the server's RpcError and uses its message as the exception
 * message.
 */
package com.brivivel.android.app.rpc;

public class JsonRpcException extends RuntimeException {
    public RpcError mRpcError;

    public JsonRpcException(RpcError rpcError) {
        super(rpcError.message);
        mRpcError = rpcError;
    }
}
