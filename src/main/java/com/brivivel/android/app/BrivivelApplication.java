/*
 * Sets up logging and builds the application-wide Dagger object graph when the process starts;
 * activities and other components reach that graph through get(context) and getObjectGraph().
 */
package com.brivivel.android.app;

import android.app.Application;
import android.content.Context;

import com.brivivel.android.app.modules.AppModule;

import dagger.ObjectGraph;

import timber.log.Timber;

public class BrivivelApplication extends Application {
    private ObjectGraph mObjectGraph;

    /**
     * The cast holds only when this class is the running Application; otherwise it throws
     * ClassCastException.
     */
    public static BrivivelApplication get(Context context) {
        return (BrivivelApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.uprootAll();
        Timber.plant(new Timber.DebugTree());
        mObjectGraph = ObjectGraph.create(new AppModule(this));
    }

    public ObjectGraph getObjectGraph() {
        return mObjectGraph;
    }
}
