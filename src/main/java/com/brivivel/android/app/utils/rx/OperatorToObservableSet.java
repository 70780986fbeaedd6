/*
 * Rx operator that collects every source item into one LinkedHashSet and emits that set once when
 * the source completes. Duplicates are dropped by equals and first-seen order is kept. Errors pass
 * straight through and the partial set is discarded.
 */
package com.brivivel.android.app.utils.rx;

import java.util.LinkedHashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.internal.producers.SingleDelayedProducer;

public final class OperatorToObservableSet<T> implements Observable.Operator<Set<T>, T> {
    private static final OperatorToObservableSet<Object> INSTANCE = new OperatorToObservableSet<>();

    @SuppressWarnings("unchecked")
    public static <T> OperatorToObservableSet<T> instance() {
        return (OperatorToObservableSet<T>) INSTANCE;
    }

    private OperatorToObservableSet() {
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super Set<T>> child) {
        // Holds the finished set until the child requests it, so downstream backpressure is
        // respected.
        SingleDelayedProducer<Set<T>> producer = new SingleDelayedProducer<>(child);
        Subscriber<T> parent = new Subscriber<T>() {
            private Set<T> mItems = new LinkedHashSet<>();

            @Override
            public void onStart() {
                // Upstream is drained without limit, because only the final set is ever emitted.
                request(Long.MAX_VALUE);
            }

            @Override
            public void onCompleted() {
                Set<T> result = mItems;
                mItems = null;
                producer.setValue(result);
            }

            @Override
            public void onError(Throwable e) {
                mItems = null;
                child.onError(e);
            }

            @Override
            public void onNext(T item) {
                mItems.add(item);
            }
        };
        // Unsubscribing the child also unsubscribes from the source.
        child.add(parent);
        child.setProducer(producer);
        return parent;
    }
}
