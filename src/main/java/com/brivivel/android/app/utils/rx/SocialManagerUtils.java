/*
 * Converts the library's callback listeners into single-item Observables. Each one completes on
 * success and fails with a RuntimeException carrying the error text. The class also holds the one
 * SocialNetworkManager shared by the process.
 */
package com.brivivel.android.app.utils.rx;

import android.support.v4.app.Fragment;

import com.androidsocialnetworks.lib.SocialNetwork;
import com.androidsocialnetworks.lib.SocialNetworkManager;
import com.androidsocialnetworks.lib.SocialPerson;

import rx.Observable;

/**
 * Rx access to the social sign-in stand-in (com.androidsocialnetworks.lib in stubs/java).
 */
public final class SocialManagerUtils {
    /**
     * Shared by all callers for the lifetime of the process.
     */
    private static SocialNetworkManager sSocialNetworkManager;

    private SocialManagerUtils() {
    }

    /**
     * Created lazily on the first call and reused afterwards. The method is synchronized, so
     * concurrent first calls still create only one manager.
     */
    public static synchronized SocialNetworkManager initializeSocialManager(Fragment fragment) {
        if (sSocialNetworkManager == null) {
            sSocialNetworkManager = new SocialNetworkManager();
        }
        return sSocialNetworkManager;
    }

    public static Observable<Integer> loginObservable(SocialNetwork network) {
        return Observable.create(subscriber -> {
            // A network that is already connected emits its id immediately, without a login
            // request.
            if (network.isConnected()) {
                subscriber.onNext(network.getId());
                subscriber.onCompleted();
                return;
            }
            // Each subscription starts a new login. On error the network id is dropped and only
            // the message is kept.
            network.requestLogin(new SocialNetwork.OnLoginCompleteListener() {
                @Override
                public void onLoginSuccess(int socialNetworkId) {
                    subscriber.onNext(socialNetworkId);
                    subscriber.onCompleted();
                }

                @Override
                public void onError(int socialNetworkId, String errorMessage) {
                    subscriber.onError(new RuntimeException(errorMessage));
                }
            });
        });
    }

    public static Observable<SocialPerson> requestPersonObservable(SocialNetwork network) {
        // Nothing is requested until subscription, and every subscriber issues its own profile
        // request.
        return Observable.create(subscriber ->
                network.requestCurrentPerson(new SocialNetwork.OnRequestSocialPersonCompleteListener() {
                    @Override
                    public void onRequestSocialPersonSuccess(int socialNetworkId, SocialPerson socialPerson) {
                        subscriber.onNext(socialPerson);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(int socialNetworkId, String errorMessage) {
                        subscriber.onError(new RuntimeException(errorMessage));
                    }
                }));
    }
}
