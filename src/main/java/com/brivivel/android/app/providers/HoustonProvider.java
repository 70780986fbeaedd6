/*
 * Fetches the application config over JSON-RPC through a ReactiveDataFacade.Stream and sends demo
 * requests. getApplicationConfig replays the latest config and starts a fetch the first time
 * nothing is cached. refresh forces a new fetch whose result reaches every current subscriber.
 */
package com.brivivel.android.app.providers;

import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.rpc.JsonRpcClient;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import timber.log.Timber;

import static com.brivivel.android.app.rpc.JsonRpcClient.params;

@Singleton
public class HoustonProvider {
    private final JsonRpcClient mClient;
    private final ReactiveDataFacade.Stream<AppStageConfig> mConfig;

    @Inject
    public HoustonProvider(JsonRpcClient client) {
        mClient = client;
        // The stream calls "app.config" with no params each time it updates.
        mConfig = new ReactiveDataFacade.Stream<>(() -> client.call("app.config", null, AppStageConfig.class));
    }

    public Observable<AppStageConfig> getApplicationConfig() {
        return mConfig.updates();
    }

    public void refresh() {
        mConfig.update();
    }

    /**
     * Errors are logged and reported as false, so subscribers never receive an error and can't
     * tell a failure from a server false.
     */
    public Observable<Boolean> requestADemo(String name, String email, String company, String phone) {
        return mClient.call("demo.request",
                params("name", name, "email", email, "company", company, "phone", phone), Boolean.class)
                .onErrorReturn(error -> {
                    Timber.e(error, "demo request failed");
                    return false;
                });
    }
}
