/*
 * Application-wide Dagger module providing the app Context, one ObjectMapper and the app's private
 * SharedPreferences file, each as a singleton. The injects list names the providers and helpers
 * built from this graph. ActivityModule extends it through addsTo.
 */
package com.brivivel.android.app.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.annotations.ForApplication;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.providers.BriefcaseHelper;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module(
        library = true,
        injects = {
                HoustonProvider.class,
                SocialProvider.class,
                ReactiveDataFacade.class,
                BriefcaseHelper.class,
                KeenHelper.class,
                FlowUtils.class,
                BookmarkController.class,
                SessionReminderController.class
        }
)
public class AppModule {
    private final BrivivelApplication mApplication;

    public AppModule(BrivivelApplication application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return mApplication;
    }

    // One mapper instance is shared by every class that injects it, so any setting applied to it
    // affects all JSON reading and writing.
    @Provides
    @Singleton
    ObjectMapper provideObjectMapper() {
        return new ObjectMapper();
    }

    @Provides
    @Singleton
    @ForApplication
    SharedPreferences provideSharedPreferences() {
        // Every @ForApplication preference lives in this one file, including the session token,
        // the current event id and the stored briefcases. MODE_PRIVATE limits access to this app.
        return mApplication.getSharedPreferences("brivivel", Context.MODE_PRIVATE);
    }
}
