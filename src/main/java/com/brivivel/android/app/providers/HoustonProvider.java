package com.brivivel.android.app.providers;

import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.rpc.JsonRpcClient;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

import static com.brivivel.android.app.rpc.JsonRpcClient.params;

@Singleton
public class HoustonProvider {
    private final JsonRpcClient mClient;
    private final BehaviorSubject<AppStageConfig> mConfig = BehaviorSubject.create();
    private volatile boolean mLoading;

    @Inject
    public HoustonProvider(JsonRpcClient client) {
        mClient = client;
    }

    public Observable<AppStageConfig> getApplicationConfig() {
        if (!mConfig.hasValue() && !mLoading) {
            refresh();
        }
        return mConfig.asObservable();
    }

    public void refresh() {
        mLoading = true;
        mClient.call("app.config", null, AppStageConfig.class)
                .finallyDo(() -> mLoading = false)
                .subscribe(mConfig::onNext, error -> Timber.e(error, "app config load failed"));
    }

    public Observable<Boolean> requestADemo(String name, String email, String company, String phone) {
        return mClient.call("demo.request",
                params("name", name, "email", email, "company", company, "phone", phone), Boolean.class)
                .onErrorReturn(error -> {
                    Timber.e(error, "demo request failed");
                    return false;
                });
    }
}
