/*
 * Rx helpers: an observer that ignores everything, an operator that swaps selected server errors
 * for a user-facing ExplainedException, and a deferred async wrapper.
 */
package com.brivivel.android.app.utils.rx;

import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.rpc.JsonRpcException;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func0;
import rx.functions.Func1;

import timber.log.Timber;

public final class RxUtils {
    /**
     * null and false both map to true, so only Boolean.TRUE maps to false.
     */
    public static final Func1<Boolean, Boolean> not = value -> !Boolean.TRUE.equals(value);

    private RxUtils() {
    }

    /**
     * Drops items and completion, and logs errors as warnings.
     */
    public static <T> Observer<T> nop() {
        return new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.w(e, "ignored error");
            }

            @Override
            public void onNext(T t) {
            }
        };
    }

    public static <T> Observable.Operator<T, T> explainRpcErrors(String rpcMessage, String explanation) {
        // Passing child to the Subscriber constructor shares its subscription list, so
        // unsubscription reaches upstream. Only onError is altered.
        return child -> new Subscriber<T>(child) {
            @Override
            public void onCompleted() {
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                child.onError(explain(e, rpcMessage, explanation));
            }

            @Override
            public void onNext(T t) {
                child.onNext(t);
            }
        };
    }

    /**
     * Matches when the RPC error message contains rpcMessage as a substring, so "user already
     * exists" matches "already exists". The original error is kept as the cause for logging, and
     * Utils.userError then shows the explanation.
     */
    static Throwable explain(Throwable error, String rpcMessage, String explanation) {
        if (error instanceof JsonRpcException) {
            JsonRpcException rpcException = (JsonRpcException) error;
            if (rpcException.mRpcError != null && rpcException.mRpcError.message != null
                    && rpcException.mRpcError.message.contains(rpcMessage)) {
                ExplainedException explained = new ExplainedException(explanation);
                explained.initCause(error);
                return explained;
            }
        }
        return error;
    }

    public static <T> Observable<T> async(Func0<T> function, Scheduler scheduler) {
        // defer makes function run once per subscription on scheduler rather than at assembly
        // time, and a null result is emitted as a null item.
        return Observable.defer(() -> Observable.just(function.call())).subscribeOn(scheduler);
    }
}
