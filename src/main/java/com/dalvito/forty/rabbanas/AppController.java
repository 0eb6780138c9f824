/*
 * Application subclass that, in onCreate, stores itself and its application context in fields so
 * other code can reach both through getInstance without holding a Context.
 */
package com.dalvito.forty.rabbanas;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class AppController extends Application {

    @SuppressLint("StaticFieldLeak")
    private static AppController instance;

    private Context appContext;

    /**
     * @return instance of the AppController
     */
    public static synchronized AppController getInstance() {
        // Returns null until onCreate has run and set instance.
        return instance;
    }

    /**
     * @return Returns application level context
     */
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        appContext = getApplicationContext();

    }
}
